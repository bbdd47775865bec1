/*
 * Screen shell that inflates its layout and calls initView and initEvent once, then initParams on
 * every resume; all three hooks are empty.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.heytap.bubble.R;

public class DailyCheckinActivity extends BaseActivity {

    public static void startToMe(Context c) {
        Intent intent = new Intent();
        intent.setClass(c, DailyCheckinActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No GlobalRed view is added here, unlike the other screens that call addGlobalRedView.
        setContentView(R.layout.activity_open_redpacket);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initParams();
    }

    private void initView() {
    }

    private void initEvent() {
    }

    private void initParams() {

    }

}
