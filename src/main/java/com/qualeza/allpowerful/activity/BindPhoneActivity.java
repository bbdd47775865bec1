/*
 * Binds a phone number in three server steps: send a verification code, check the code, then bind
 * and claim the task reward. The send button drives a one-second Timer countdown kept in mTimer,
 * mTask and time. startTimer disables the button and stopTimer restores it. stopTimer also runs
 * when the send request fails and when the activity is destroyed. After a successful bind and task
 * call, the activity posts RefreshTaskModel on the EventBus and finishes.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.ToastAmount;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity {

    private EditText et_bp_name;
    private EditText et_bp_code;
    private TextView tv_bp_getcode;
    private TextView tv_bp_bind;
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Remaining countdown in milliseconds. Each tick reduces it by 1000, and stopTimer resets it
     * to 60000.
     */
    private int time = 60 * 1000;

    public static void startToMe(Context c) {
        Intent intent = new Intent();
        intent.setClass(c, BindPhoneActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        addGlobalRedView();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before destruction, so no later tick touches views of a finished
        // activity.
        stopTimer();
        super.onDestroy();
    }

    private void initView() {
        et_bp_name = (EditText) findViewById(R.id.et_bp_name);
        et_bp_code = (EditText) findViewById(R.id.et_bp_code);
        tv_bp_getcode = (TextView) findViewById(R.id.tv_bp_getcode);
        tv_bp_bind = (TextView) findViewById(R.id.tv_bp_bind);
        tv_bp_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobCodeRequest();
            }
        });

        tv_bp_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMobCodeRequest();
            }
        });

    }

    /**
     * Accepts 11-character numbers: a leading 1, a second and third digit from the listed prefix
     * groups, then exactly eight digits. For example, 13812345678 matches through 13[0-9] followed
     * by 12345678, while any 10-digit input fails.
     */
    public static final String REGEX_MOBILE = "^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[013678])|(18[0,5-9]))\\d{8}$";

    /**
     * 发送验证码请求
     */
    private void mobCodeRequest() {
        final String phone = et_bp_name.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToastBottom(BindPhoneActivity.this, "请输入手机号");
            return;
        }

        if (!phone.matches(REGEX_MOBILE)) {
            ToastUtils.showShortToastBottom(BindPhoneActivity.this, "请输入正确的手机号");
            return;
        }

        // The countdown starts before the response arrives, so the button is disabled at once and
        // cannot send twice. Both failure callbacks stop the countdown to re-enable sending.
        startTimer();
        RequestService.mobCode(phone, "3", new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel baseModel) throws Exception {
                ToastUtils.showShortToastBottom(BindPhoneActivity.this, "发送成功");
            }

            @Override
            protected void onApiError(String code, String s) throws Exception {
                stopTimer();
                ToastUtils.showShortToastBottom(BindPhoneActivity.this, s);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                stopTimer();
            }
        });
    }

    /**
     * 校验验证码
     */
    private void checkMobCodeRequest() {
        final String phone = et_bp_name.getText().toString().trim();
        final String code = et_bp_code.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToastBottom(BindPhoneActivity.this, "请输入手机号");
            return;
        }

        if (!phone.matches(REGEX_MOBILE)) {
            ToastUtils.showShortToastBottom(BindPhoneActivity.this, "请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToastBottom(BindPhoneActivity.this, "请输入验证码");
            return;
        }

        // Binding runs only from this success callback, after the server has accepted the code.
        RequestService.checkMobCode(phone, code, new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel baseModel) throws Exception {
                bindPhone(phone, code);
            }

            @Override
            protected void onApiError(String code, String s) throws Exception {
                ToastUtils.showShortToastBottom(BindPhoneActivity.this, s);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    //绑定获取金币
    private void bindPhone(String phone, String code) {
        // This call takes the code first and the phone second, the reverse order of checkMobCode.
        RequestService.bindingMobile(code, phone, new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel positionModel) throws Exception {
                ToastUtils.showShortToastBottom(BindPhoneActivity.this, "绑定成功");
                // The reward task is claimed only after a successful bind. If this call fails, the
                // activity stays open with the binding already done.
                RequestService.doTask(Contacts.Mobile, new BaseObserver<BaseModel<DoTaskModel>>() {
                    @Override
                    protected void onSuccees(BaseModel<DoTaskModel> objectBaseModel) throws Exception {
                        // The numeric amount is turned into a string and formatted together with
                        // awardType by RedUtils for the tip.
                        ToastAmount.showTips(BindPhoneActivity.this, "获得" + RedUtils.getAwardRedMessage(objectBaseModel.data.amount + "", objectBaseModel.data.awardType));
                        // Tells subscribers to reload their task lists before this screen closes.
                        EventBus.getDefault().post(new RefreshTaskModel());
                        finish();
                    }

                    @Override
                    protected void onApiError(String code, String s) throws Exception {

                    }

                    @Override
                    protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
            }

            @Override
            protected void onApiError(String code, String s) throws Exception {
                ToastUtils.showShortToastBottom(BindPhoneActivity.this, s);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        // Refuses to start a second timer while one is running. time > 0 requires a countdown that
        // has been reset.
        if (mTimer == null && mTask == null && time > 0) {
            tv_bp_getcode.setEnabled(false);
            mTimer = new Timer();
            // Timer runs the task on its own background thread, so each tick moves to the UI
            // thread before it changes time or the views.
            mTask = new TimerTask() {
                @Override
                public void run() {
                    BindPhoneActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ticks start immediately (delay 0, period 1000), so the first tick
                            // shows 59s: 60000 - 1000 = 59000. The 60th tick reaches 0 and calls
                            // stopTimer.
                            time -= 1000;
                            tv_bp_getcode.setText("已发送（" + (time / 1000) + "s）");
                            tv_bp_getcode.setBackground(getResources().getDrawable(R.drawable.bg_login_code_noenable));
                            tv_bp_getcode.setTextColor(getResources().getColor(R.color.grey));
                            if (time <= 0) {
                                stopTimer();
                            }
                        }
                    });
                }
            };
            mTimer.schedule(mTask, 0, 1000);
        }
    }

    /**
     * 停止倒计时
     */
    public void stopTimer() {
        // Does nothing when no countdown is active, so extra calls from onDestroy or the request
        // callbacks leave the button as it is.
        if (mTimer != null && mTask != null) {
            // Both objects are cancelled and set to null so that the null check in startTimer
            // allows a new countdown.
            mTimer.cancel();
            mTask.cancel();
            mTimer = null;
            mTask = null;
            // 下次发送重新计时
            time = 60 * 1000;
            tv_bp_getcode.setText("获取验证码");
            tv_bp_getcode.setBackground(getResources().getDrawable(R.drawable.bg_login_code_enable));
            tv_bp_getcode.setTextColor(getResources().getColor(R.color.green));
            tv_bp_getcode.setEnabled(true);
        }
    }
}
