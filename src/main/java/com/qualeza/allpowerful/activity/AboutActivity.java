/*
 * Shows the installed version name on an about screen, with the global red view that BaseActivity
 * provides added on top.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.heytap.bubble.R;

/**
 * des: 关于页面
 */

public class AboutActivity extends BaseActivity {

    private TextView tv_about_version;

    public static void startToMe(Context c) {
        Intent intent = new Intent();
        intent.setClass(c, AboutActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, because the view is attached to the already inflated content
        // root.
        addGlobalRedView();
        tv_about_version = (TextView) findViewById(R.id.tv_about_version);
        tv_about_version.setText("版本号：" + getAppVersionName(this));
    }

    /**
     * Reads versionName from the package info of this app. Any lookup error is swallowed and null
     * is returned, which the caller's string concatenation shows as "版本号：null".
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            //获取包管理器
            PackageManager pm = context.getPackageManager();
            //获取包信息
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

}
