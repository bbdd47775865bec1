/*
 * Runs a phone sign-in screen with two modes sharing one layout: a verification-code mode and a
 * password mode, told apart only by whether the code field is visible. In code mode, asking for a
 * code starts a one-second countdown on the code button and sends the request. Logging in then
 * checks the code, registers with it, stores the returned token in shared preferences and finishes
 * with result 100. In password mode the login button runs input checks on the phone and password.
 * The countdown's Timer and task live in fields created by startTimer and cleared by stopTimer,
 * which onDestroy also calls.
 */
package com.qualeza.allpowerful.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.ly.tools.SharedPreferencesUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.model.LoginModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.Setting;

import java.util.Timer;
import java.util.TimerTask;

public class LoginOtherActivity extends BaseActivity {

    private LinearLayout ll_login_phone;
    private TextView tv_lo_h5;
    private TextView tv_lo_title;
    private TextView tv_lo_getcode;
    private TextView tv_lo_login;
    private TextView tv_lo_translate;
    private EditText et_lo_name;
    private EditText et_lo_code;
    private EditText et_lo_password;
    /**
     * mTimer and mTask are either both null, meaning no countdown, or both set. startTimer only
     * creates them when both are null, and stopTimer only clears them when both are set.
     */
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Remaining countdown in milliseconds. Each tick takes 1000 off, and stopTimer puts it back to
     * 60000, so a full countdown lasts 60 ticks.
     */
    private int time = 60000;

    /**
     * The context must be an Activity, since it is cast to one to start this screen for a result
     * with request code 100. codeRegisterRequest sets result code 100 when registration succeeds.
     */
    public static void startToMe(Context mContext) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, LoginOtherActivity.class);
        ((Activity) mContext).startActivityForResult(mIntent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_other);
        initView();
    }

    /**
     * Stops the countdown before the screen is torn down, so no tick keeps running on the Timer
     * thread and posting text updates to these views afterwards.
     */
    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    private void initView() {
        tv_lo_h5 = (TextView) findViewById(R.id.tv_lo_h5);
        tv_lo_h5.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_lo_h5.getPaint().setAntiAlias(true);
        // The underlined link opens the agreement page, built from the configured base URL, in
        // WebViewActivity.
        tv_lo_h5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startToMe(Setting.getBaseUrl() + "ap/register/goAgreementPage", LoginOtherActivity.this, true);
            }
        });
        ll_login_phone = (LinearLayout) findViewById(R.id.ll_login_phone);
        // Tapping this row only closes the screen; no result code is set here.
        ll_login_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_lo_title = (TextView) findViewById(R.id.tv_lo_title);
        tv_lo_getcode = (TextView) findViewById(R.id.tv_lo_getcode);
        tv_lo_login = (TextView) findViewById(R.id.tv_lo_login);
        tv_lo_translate = (TextView) findViewById(R.id.tv_lo_translate);
        et_lo_name = (EditText) findViewById(R.id.et_lo_name);
        et_lo_code = (EditText) findViewById(R.id.et_lo_code);
        et_lo_password = (EditText) findViewById(R.id.et_lo_password);
        tv_lo_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobCodeRequest();
            }
        });
        tv_lo_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code field's visibility is the only record of the current mode, so both the
                // login button and the toggle below decide by reading it.
                if (et_lo_code.getVisibility() == View.VISIBLE) {
                    checkMobCodeRequest();
                } else {
                    passwordRegisterRequest();
                }
            }
        });
        tv_lo_translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to password mode hides the code field with GONE, which frees its
                // space, but makes the code button INVISIBLE, which keeps its space in the layout.
                // The title and toggle text swap with the mode, and a running countdown is left
                // running.
                if (et_lo_code.getVisibility() == View.VISIBLE) {
                    et_lo_code.setVisibility(View.GONE);
                    tv_lo_getcode.setVisibility(View.INVISIBLE);
                    et_lo_password.setVisibility(View.VISIBLE);
                    tv_lo_translate.setText("使用验证码登录");
                    tv_lo_title.setText("密码登录");
                } else {
                    et_lo_code.setVisibility(View.VISIBLE);
                    tv_lo_getcode.setVisibility(View.VISIBLE);
                    et_lo_password.setVisibility(View.GONE);
                    tv_lo_translate.setText("使用密码登录");
                    tv_lo_title.setText("验证码登录");
                }
            }
        });
    }

    /**
     * Checks in order: non-empty phone, phone of at least 11 characters, non-empty password. The
     * first failing check shows a toast and returns. Longer numbers pass, and the characters
     * themselves are not checked.
     */
    private void passwordRegisterRequest() {
        final String phone = et_lo_name.getText().toString().trim();
        final String password = et_lo_password.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToastBottom(LoginOtherActivity.this, "请输入手机号");
            return;
        }
        if (phone.length() < 11) {
            ToastUtils.showShortToastBottom(LoginOtherActivity.this, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToastBottom(LoginOtherActivity.this, "请输入密码");
            return;
        }
    }

    /**
     * Runs the same phone checks plus a non-empty code, then asks the server to verify the code.
     * Only on success does it go on to codeRegisterRequest with the same phone and code; an API
     * error shows the server's message instead.
     */
    private void checkMobCodeRequest() {
        final String phone = et_lo_name.getText().toString().trim();
        final String code = et_lo_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToastBottom(LoginOtherActivity.this, "请输入手机号");
            return;
        }
        if (phone.length() < 11) {
            ToastUtils.showShortToastBottom(LoginOtherActivity.this, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToastBottom(LoginOtherActivity.this, "请输入验证码");
            return;
        }
        RequestService.checkMobCode(phone, code, new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel vo) throws Exception {
                codeRegisterRequest(phone, code);
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(LoginOtherActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean logout) throws Exception {

            }
        });
    }

    /**
     * Registers with the verified phone and code. On success it saves a LoginInfoModel holding the
     * returned token under the login-info preferences file, then sets result 100 and closes the
     * screen.
     */
    private void codeRegisterRequest(String phone, String code) {
        RequestService.register(phone, code, new BaseObserver<BaseModel<LoginModel>>() {
            @Override
            protected void onSuccees(BaseModel<LoginModel> vo) throws Exception {
                LoginInfoModel lim = new LoginInfoModel();
                lim.token = vo.data.token;
                SharedPreferencesUtils.set(LoginOtherActivity.this, Contacts.SP_FILENAME_LoginInfo, lim);
                LoginOtherActivity.this.setResult(100);
                finish();
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(LoginOtherActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean logout) throws Exception {

            }
        });
    }

    /**
     * Validates the phone the same way as the login path, then starts the countdown before sending
     * the request, so the button is disabled at once and repeat taps can't send again. An API
     * error or a failure stops the countdown so the user can retry straight away.
     */
    private void mobCodeRequest() {
        final String phone = et_lo_name.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToastBottom(LoginOtherActivity.this, "请输入手机号");
            return;
        }
        if (phone.length() < 11) {
            ToastUtils.showShortToastBottom(LoginOtherActivity.this, "请输入正确的手机号");
            return;
        }
        startTimer();
        RequestService.mobCode(phone, "", new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel vo) throws Exception {
                ToastUtils.showShortToastBottom(LoginOtherActivity.this, "发送成功");
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
                stopTimer();
                ToastUtils.showShortToastBottom(LoginOtherActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean logout) throws Exception {
                stopTimer();
            }
        });
    }

    private void startTimer() {
        // The null checks keep a second countdown from starting while one runs. time > 0 holds
        // whenever no countdown runs, because stopTimer resets it to 60000.
        if (mTimer == null && mTask == null && time > 0) {
            // The button stays disabled until stopTimer enables it again.
            tv_lo_getcode.setEnabled(false);
            mTimer = new Timer();
            mTask = new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the decrement and all view
                    // updates are posted to the UI thread, and time is only ever changed there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Worked example: with delay 0 the first tick runs at once, leaving
                            // 59000 and showing 59s. The 60th tick brings time to 0, shows 0s and
                            // calls stopTimer, which resets the button.
                            time = time - 1000;
                            tv_lo_getcode.setText("已发送（" + time / 1000 + "s）");
                            tv_lo_getcode.setBackground(getResources().getDrawable(R.drawable.bg_login_code_noenable));
                            tv_lo_getcode.setTextColor(getResources().getColor(R.color.grey));
                            if (time <= 0) {
                                stopTimer();
                            }
                        }
                    });
                }
            };
            // Delay 0 and period 1000 ms give one tick per second, the first one immediately.
            mTimer.schedule(mTask, 0, 1000);
        }
    }

    /**
     * Does nothing when no countdown runs, so it is harmless to call twice. A cancelled Timer
     * can't be scheduled again, so both fields are cleared for startTimer to build new ones. The
     * countdown, button text, style and enabled state are restored.
     */
    public void stopTimer() {
        if (mTimer != null && mTask != null) {
            mTimer.cancel();
            mTask.cancel();
            mTimer = null;
            mTask = null;
            time = 60000;
            tv_lo_getcode.setText("获取验证码");
            tv_lo_getcode.setBackground(getResources().getDrawable(R.drawable.bg_login_code_enable));
            tv_lo_getcode.setTextColor(getResources().getColor(R.color.green));
            tv_lo_getcode.setEnabled(true);
        }
    }
}
