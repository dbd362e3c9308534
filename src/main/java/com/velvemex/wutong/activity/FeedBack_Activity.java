package com.velvemex.wutong.activity;

import android.os.Bundle;

import com.velvemex.wutong.BaseMainActivity;
import com.velvemex.wutong.R;

/**
 * The feedback screen that the share screen opens: a title only.
 */
public class FeedBack_Activity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback_activity);
    }
}
