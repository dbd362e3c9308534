/*
 * Shows the cut-video layout, and its cut button simply closes the screen.
 */
package com.velvemex.wutong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvemex.wutong.BaseMainActivity;
import com.velvemex.wutong.R;

public class CutVideoView_Activity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cutvideoview_activity);

        Button button = (Button)findViewById(R.id.cut_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CutVideoView_Activity.this.finish();
            }
        });
    }

}
