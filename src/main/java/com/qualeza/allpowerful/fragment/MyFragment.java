/*
 * Builds the personal page: a profile header filled from the server, plus rows that each log an
 * analytics event and then open a screen. The invite, income and balance rows check the host's
 * login state and send logged-out users to login instead, while the profile row acts only when
 * logged out. The profile request runs at the end of initView and again in each onResume while
 * logged in. A developer screen opens after rapid repeated taps on the cooperation row, and the
 * logout row clears the session and opens the login screen.
 */
package com.qualeza.allpowerful.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.bubble.R;
import com.qualeza.allpowerful.activity.AboutActivity;
import com.qualeza.allpowerful.activity.BaseActivity;
import com.qualeza.allpowerful.activity.DeveloperActivity;
import com.qualeza.allpowerful.activity.FeedBackActivity;
import com.qualeza.allpowerful.activity.InComeActivity;
import com.qualeza.allpowerful.activity.LoginActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.MyBalanceActivity;
import com.qualeza.allpowerful.activity.RedKoulingActivity;
import com.qualeza.allpowerful.activity.WebViewActivity;
import com.qualeza.allpowerful.custom.GlideCircleTransform;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.UserInfoModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.Setting;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyFragment extends Fragment {

    /**
     * All views are found in initView, so they are null before onCreateView; the getActivity casts
     * below assume the host is a BaseActivity.
     */
    private LinearLayout ll_my_income, ll_my_user, ll_my_invite, ll_my_feedback,
            ll_my_hezuo,ll_my_xuzhi,ll_my_balance;

    private TextView tv_my_about, tv_my_inviteCode, tv_my_name, tv_my_id, tv_my_logout, tv_my_checkversion;
    private ImageView iv_my_avatar;

    public MyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        tv_my_checkversion=view.findViewById(R.id.tv_my_checkversion);
        // The cast assumes the host is MainActivity, where the update check lives.
        tv_my_checkversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).checkUpdate(false);
            }
        });

        ll_my_hezuo=view.findViewById(R.id.ll_my_hezuo);
        ll_my_hezuo.setOnClickListener(new View.OnClickListener() {

            // Number of taps needed within DURATION milliseconds to open the developer screen.
            static final int COUNTS = 20;//点击次数
            static final long DURATION = 10 * 1000;//规定有效时间
            // Sliding window of the last COUNTS tap times, oldest first; its slots stay zero until
            // that many taps have been made.
            long[] mHits = new long[COUNTS];

            @Override
            public void onClick(View v) {
                /** 点击事件 */
                HashMap<String, String> javamap = new HashMap<>();
                javamap.put(Contacts.UM_page, Contacts.UM_page_hezuo);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_my, javamap);


                // Shifts every time left by one and drops the oldest, which frees the last slot
                // for the newest tap.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // mHits[0] holds the tap made COUNTS-1 taps before this one; if it falls within
                // the last 10 seconds, all 20 taps did. Taps every 400 ms put it at now minus
                // 7600, which passes, while taps every 600 ms put it at now minus 11400, which
                // fails. Once the check passes, each further quick tap passes too.
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    DeveloperActivity.startToMe(getActivity());
                }
            }
        });

        ll_my_xuzhi=view.findViewById(R.id.ll_my_xuzhi);
        ll_my_xuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> javamap = new HashMap<>();
                javamap.put(Contacts.UM_page, Contacts.UM_page_xieyi);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_my, javamap);

                // The agreement page address is the configured base URL with this path appended.
                String url=Setting.getBaseUrl()+"ap/register/goAgreementPage";

                WebViewActivity.startToMe(url,getActivity(),true);


            }
        });




        ll_my_user = view.findViewById(R.id.ll_my_user);
        ll_my_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged-out users get a response here, and only they record the login event;
                // for logged-in users the row does nothing.
                if (!((BaseActivity) getActivity()).hasLogin()) {

                    HashMap<String, String> javamap = new HashMap<>();
                    javamap.put(Contacts.UM_page, Contacts.UM_page_my);
                    MobclickAgent.onEvent(getActivity(), Contacts.UM_denglu, javamap);

                    ((BaseActivity) getActivity()).startLoginActivity();

                }
            }
        });

        tv_my_about = view.findViewById(R.id.tv_my_about);
        tv_my_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> javamap = new HashMap<>();
                javamap.put(Contacts.UM_page, Contacts.UM_page_guanyu);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_my, javamap);

                AboutActivity.startToMe(getActivity());
            }
        });
        ll_my_invite = view.findViewById(R.id.ll_my_invite);
        ll_my_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> javamap = new HashMap<>();
                javamap.put(Contacts.UM_page, Contacts.UM_page_konglin);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_my, javamap);

                // The invite, income and balance rows share this gate: a logged-in user gets the
                // screen, and anyone else gets the login screen.
                if (((BaseActivity) getActivity()).hasLogin()) {
                    RedKoulingActivity.startToMe(getActivity());
                } else {
                    ((BaseActivity) getActivity()).startLoginActivity();
                }
            }
        });

        // Filled only by requestUserInfo and has no click action.
        tv_my_inviteCode = view.findViewById(R.id.tv_my_inviteCode);

        ll_my_feedback = view.findViewById(R.id.ll_my_feedback);
        ll_my_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> javamap = new HashMap<>();
                javamap.put(Contacts.UM_page, Contacts.UM_page_fankui);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_my, javamap);

                FeedBackActivity.startToMe(getActivity(), Contacts.SubBug);
            }
        });

        // 头像
        iv_my_avatar = view.findViewById(R.id.iv_my_avatar);
        // Only records the analytics event; no screen is opened.
        iv_my_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> javamap = new HashMap<>();
                javamap.put(Contacts.UM_page, Contacts.UM_page_ziliao);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_my, javamap);

            }
        });
        // 昵称
        tv_my_name = view.findViewById(R.id.tv_my_name);

        // id
        tv_my_id = view.findViewById(R.id.tv_my_id);

        ll_my_income = view.findViewById(R.id.ll_my_income);
        ll_my_income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> javamap = new HashMap<>();
                javamap.put(Contacts.UM_page, Contacts.UM_page_shouzhi);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_my, javamap);

                if (((BaseActivity) getActivity()).hasLogin()) {
                    InComeActivity.startToMe(getActivity());
                } else {
                    ((BaseActivity) getActivity()).startLoginActivity();
                }
            }
        });

        ll_my_balance=view.findViewById(R.id.ll_my_balance);
        ll_my_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> javamap = new HashMap<>();
                javamap.put(Contacts.UM_page, Contacts.UM_page_yuer);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_my, javamap);

                if (((BaseActivity) getActivity()).hasLogin()) {
                    MyBalanceActivity.startToMe(getActivity());
                } else {
                    ((BaseActivity) getActivity()).startLoginActivity();
                }
            }
        });

        // 注销
        tv_my_logout = view.findViewById(R.id.tv_my_logout);
        // Starts MainActivity, finishes the current activity, clears the session through logout,
        // then starts LoginActivity; finish is asynchronous, so getActivity still returns the
        // finishing activity for the later calls.
        tv_my_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> javamap = new HashMap<>();
                javamap.put(Contacts.UM_page, Contacts.UM_page_out);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_my, javamap);

                MainActivity.startToMe(getActivity());
                getActivity().finish();
                ((BaseActivity) getActivity()).logout();
                LoginActivity.startToMe(getActivity());

            }
        });

        // The first load happens here, and onResume repeats it, so the header is fetched again
        // each time the page returns to the foreground.
        if (((BaseActivity) getActivity()).hasLogin()) {
            requestUserInfo();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (((BaseActivity) getActivity()).hasLogin()) {
            requestUserInfo();
        }
    }

    private void requestUserInfo() {

        RequestService.getUserInf(new BaseObserver<BaseModel<UserInfoModel>>() {
            @Override
            protected void onSuccees(BaseModel<UserInfoModel> t) throws Exception {
                // An empty or null headUrl leaves the current avatar in place; otherwise the image
                // is cropped to a circle and shown without the fade animation.
                if (!TextUtils.isEmpty(t.data.headUrl)) {
                    Glide.with(getActivity()).load(t.data.headUrl)
                            .transform(new GlideCircleTransform(getActivity()))
                            .dontAnimate()
                            .into(iv_my_avatar);
                }

                // Falls back to the mobile number when no nickname is set.
                if (!TextUtils.isEmpty(t.data.nickName)) {
                    tv_my_name.setText(t.data.nickName);
                } else {
                    tv_my_name.setText(t.data.mobile);
                }

                tv_my_id.setText(t.data.userid);
                // The invite code is shown after a fixed label that reads "my invite code".
                tv_my_inviteCode.setText("我的邀请码：" + t.data.inviteCode);

            }

            // Errors are ignored, so the header keeps its previous or layout-default content.
            @Override
            protected void onApiError(String code, String message) throws Exception {

            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });

    }

}
