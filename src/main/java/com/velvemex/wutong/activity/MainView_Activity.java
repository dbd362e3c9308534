/*
 * Entry menu whose three buttons open the cut, background-music list and share screens through the
 * inherited RedirectActivity helper. Each click starts the target screen, and none of them passes
 * data or waits for a result.
 */
package com.velvemex.wutong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvemex.wutong.BaseMainActivity;
import com.velvemex.wutong.R;

public class MainView_Activity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mainview_activity);

        Button mainButton = (Button)findViewById(R.id.main_button);
        mainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainView_Activity.this.RedirectActivity(MainView_Activity.this, CutVideoView_Activity.class);
            }
        });

        Button listButton = (Button)findViewById(R.id.list_button);
        listButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainView_Activity.this.RedirectActivity(MainView_Activity.this, BgmListView_Activity.class);
            }
        });

        Button shareButton = (Button)findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainView_Activity.this.RedirectActivity(MainView_Activity.this, ShareVideoView_Activity.class);
            }
        });
    }
}
