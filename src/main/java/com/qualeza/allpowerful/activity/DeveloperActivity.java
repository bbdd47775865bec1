/*
 * Lets the user switch between a production and a test setting: the chosen option is shown in red,
 * saved as a DeveloperModel in shared preferences and copied into the static Setting.urlIsTest
 * flag. The screen is opened for a result through startToMe, and either choice closes it with
 * result code 999.
 */
package com.qualeza.allpowerful.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.model.DeveloperModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.Setting;

public class DeveloperActivity extends BaseActivity {
    public static void startToMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DeveloperActivity.class);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    private TextView tv_developer_production;
    private TextView tv_developer_test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        tv_developer_production = (TextView) findViewById(R.id.tv_developer_production);
        tv_developer_test = (TextView) findViewById(R.id.tv_developer_test);
        // A missing model, or one with isTest false, counts as production, so production is
        // highlighted on a fresh install.
        DeveloperModel model = SharedPreferencesUtils.get(this, Contacts.SP_FILENAME_DeveloperModel, DeveloperModel.class);
        if (model != null && model.isTest) {
            tv_developer_test.setTextColor(Color.RED);
            tv_developer_production.setTextColor(Color.BLACK);
        } else {
            tv_developer_production.setTextColor(Color.RED);
            tv_developer_test.setTextColor(Color.BLACK);
        }
        tv_developer_production.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_developer_production.setTextColor(Color.RED);
                tv_developer_test.setTextColor(Color.BLACK);
                // The stored model is read again instead of reusing the one from onCreate, so its
                // other saved fields are kept. A new model is built only when none is stored.
                DeveloperModel model = SharedPreferencesUtils.get(DeveloperActivity.this, Contacts.SP_FILENAME_DeveloperModel, DeveloperModel.class);
                if (model == null) {
                    model = new DeveloperModel();
                }
                model.isTest = false;
                SharedPreferencesUtils.set(DeveloperActivity.this, Contacts.SP_FILENAME_DeveloperModel, model);
                // Setting the static flag alongside the saved copy lets code reading
                // Setting.urlIsTest in this process see the change at once.
                Setting.urlIsTest = false;
                // Both choices return 999, so the caller must read Setting or the saved model to
                // learn which option was picked.
                setResult(999);
                finish();
            }
        });
        tv_developer_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_developer_test.setTextColor(Color.RED);
                tv_developer_production.setTextColor(Color.BLACK);
                DeveloperModel model = SharedPreferencesUtils.get(DeveloperActivity.this, Contacts.SP_FILENAME_DeveloperModel, DeveloperModel.class);
                if (model == null) {
                    model = new DeveloperModel();
                }
                model.isTest = true;
                SharedPreferencesUtils.set(DeveloperActivity.this, Contacts.SP_FILENAME_DeveloperModel, model);
                Setting.urlIsTest = true;
                setResult(999);
                finish();
            }
        });
    }
}
