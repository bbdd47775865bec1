/*
 * Lets the user type a code and submit it through RequestService.bindingTeacher. On success a
 * toast confirms the binding and the screen closes; on an API error the server's message is
 * toasted and the screen stays open for another try, while network failures show nothing.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.service.RequestService;

//绑定红包扣令
public class RedKoulingActivity extends BaseActivity {

    private EditText et_redkouling;
    private TextView tv_redkouling_submit;


    /**
     * Needs no extras; the screen keeps no state beyond its two views.
     */
    public static void startToMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RedKoulingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redkouling);
        addGlobalRedView();
        initView();
    }

    private void initView() {
        et_redkouling = (EditText) findViewById(R.id.et_redkouling);
        tv_redkouling_submit = (TextView) findViewById(R.id.tv_redkouling_submit);
        tv_redkouling_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before sending, and no check is made here for an empty
                // field, so a blank entry is sent as an empty string.
                requestBindingTeacher(et_redkouling.getText().toString().trim());
            }
        });
    }

    /**
     * finish() runs only on success, so after an error the typed code stays in the field and can
     * be corrected and resent.
     */
    private void requestBindingTeacher(String scratchCode) {
        RequestService.bindingTeacher(scratchCode, new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel baseModel) throws Exception {
                ToastUtils.showShortToastBottom(RedKoulingActivity.this, "绑定师徒成功");
                finish();
            }

            @Override
            protected void onApiError(String code, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(RedKoulingActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }


}
