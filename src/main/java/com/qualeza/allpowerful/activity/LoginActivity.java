/*
 * Login entry screen offering an agreement link, a phone login route and a WeChat route. It goes
 * straight to MainActivity when shared preferences already hold a login with a non-empty token.
 * WeChat login is a chain started by a WXCodeModel event: the code is exchanged for an access
 * token and openid, those fetch the WeChat profile, and the avatar, nickname and openid are sent
 * to wechatLogin. The token that wechatLogin returns is stored as LoginInfoModel before the screen
 * closes. A result with request and result code both 100 also closes it.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.ly.tools.SharedPreferencesUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.ApApplication;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.http.WxObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.model.LoginModel;
import com.qualeza.allpowerful.model.WXCodeModel;
import com.qualeza.allpowerful.model.WXUserModel;
import com.qualeza.allpowerful.model.WxInfoModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.Setting;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    private TextView tv_login_h5;
    private LinearLayout ll_login_wx;
    private LinearLayout ll_login_phone;

    public static void startToMe(Context context) {
        Intent intent = new Intent();
        // CLEAR_TOP together with SINGLE_TOP brings an existing LoginActivity to the front and
        // removes the activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();

        // A saved non-empty token counts as logged in: MainActivity is opened and this screen is
        // finished at once. A missing model or an empty token leaves the login screen up.
        LoginInfoModel model = SharedPreferencesUtils.get(ApApplication.appContext, Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
        if (model != null && !TextUtils.isEmpty(model.token)) {
            MainActivity.startToMe(this);
            finish();
        }

    }

    private void initView() {
        tv_login_h5 = (TextView) findViewById(R.id.tv_login_h5);
        tv_login_h5.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_login_h5.getPaint().setAntiAlias(true);
        tv_login_h5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built from Setting.getBaseUrl() at click time, so it follows any
                // base-URL change made before the tap.
                WebViewActivity.startToMe(Setting.getBaseUrl() + "ap/register/goAgreementPage", LoginActivity.this, true);
            }
        });
        ll_login_wx = (LinearLayout) findViewById(R.id.ll_login_wx);
        ll_login_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ll_login_phone = (LinearLayout) findViewById(R.id.ll_login_phone);
        ll_login_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginOtherActivity.startToMe(LoginActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 100/100 is handled, and every other result is ignored. A task root has
        // nothing beneath it, so MainActivity is opened before finishing. Otherwise finishing
        // returns to the screen below.
        if (requestCode == 100 && resultCode == 100) {
            if (isTaskRoot()) {
                MainActivity.startToMe(this);
            }
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(WXCodeModel model) {
        // The event is acted on only while Contacts.where_wx equals 1, and any other value drops
        // it here.
        if (Contacts.where_wx == 1) {
            request(model);
        }
    }

    private String appScret;

    private void request(final WXCodeModel wxCodeModel) {
        // The WeChat code and appScret are exchanged for an access token and openid, which the
        // next step needs.
        RequestService.access_token(wxCodeModel.code, appScret, new WxObserver<WxInfoModel>() {
            @Override
            protected void onSuccees(WxInfoModel t) throws Exception {
                // An empty openid in the reply counts as a failed login and shows the same toast
                // as the error paths.
                if (wxCodeModel != null && !TextUtils.isEmpty(t.openid)) {
                    requestWxUserInfo(t.access_token, t.openid);
                } else {
                    ToastUtils.showShortToastBottom(LoginActivity.this, "微信登录失败");
                }
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(LoginActivity.this, "微信登录失败");
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                ToastUtils.showShortToastBottom(LoginActivity.this, "微信登录失败");
            }
        });
    }

    private void requestWxUserInfo(String access_token, final String openid) {
        RequestService.userinfo(access_token, openid, new WxObserver<WXUserModel>() {
            @Override
            protected void onSuccees(WXUserModel t) throws Exception {
                // The openid comes from the token step, not from this reply, which is why
                // requestWxUserInfo takes it as a final parameter.
                requestWxLogin(t.headimgurl, t.nickname, openid);
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(LoginActivity.this, "微信登录失败");
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                ToastUtils.showShortToastBottom(LoginActivity.this, "微信登录失败");
            }
        });
    }

    private void requestWxLogin(String headimgurl, String nickname, final String openid) {
        RequestService.wechatLogin(headimgurl, nickname, openid, new BaseObserver<BaseModel<LoginModel>>() {
            @Override
            protected void onSuccees(BaseModel<LoginModel> t) throws Exception {
                // Only the token and openid are saved. They go to the same preferences entry that
                // onCreate reads to skip this screen on later starts.
                LoginInfoModel model = new LoginInfoModel();
                model.token = t.data.token;
                model.openId = openid;
                SharedPreferencesUtils.set(LoginActivity.this, Contacts.SP_FILENAME_LoginInfo, model);
                // This path closes the screen without opening MainActivity, unlike the saved-token
                // path and the 100/100 result.
                finish();
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(LoginActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }
}
