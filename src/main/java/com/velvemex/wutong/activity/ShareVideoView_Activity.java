/*
 * Shows the share layout and handles its clicks by view id. The next button opens a
 * DialogViewSheet and shows a short toast when the sheet reports selection type 1. The feedback
 * view opens FeedBack_Activity.
 */
package com.velvemex.wutong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velvemex.wutong.BaseMainActivity;
import com.velvemex.wutong.R;
import com.velvemex.wutong.control.DialogViewSheet;

public class ShareVideoView_Activity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sharevideoview_activity);
    }

    /**
     * Any other view id falls to default and does nothing.
     */
    public void ShareVideoOnClick(View v) {

        switch (v.getId()) {
            case R.id.share_next: {
                DialogViewSheet dialogViewSheet = new DialogViewSheet();
                dialogViewSheet.showLoginViewSheet(ShareVideoView_Activity.this, new DialogViewSheet.ActionSheetSelected() {

                    @Override
                    public void selectedView(int Type) {
                        // Selection types other than 1 are ignored, and the screen stays open in
                        // every case.
                        if (Type == 1) {
                            Toast.makeText(ShareVideoView_Activity.this, "放弃本段视频", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            break;
            case R.id.share_feedview:
                RedirectActivity(ShareVideoView_Activity.this, FeedBack_Activity.class);
                break;
            default:
                break;
        }
    }
}
