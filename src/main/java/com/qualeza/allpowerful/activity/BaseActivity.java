/*
 * Base for the app's screens. It locks portrait orientation, requests runtime permissions,
 * registers each activity on the default EventBus, forwards onResume and onPause to Umeng
 * analytics, and manages the floating GlobalRed view. Subclasses call addGlobalRedView after
 * setContentView. Only while a login token is stored, onResume then starts or updates that view,
 * and onPause saves its position into static fields and stops its timer. A TokenErrorModel event
 * clears the stored login data and two related preference files.
 */
package com.qualeza.allpowerful.activity;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.ApApplication;
import com.qualeza.allpowerful.model.EmptyModel;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.model.TokenErrorModel;
import com.qualeza.allpowerful.red.GlobalRed;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends FragmentActivity {
    public GlobalRed globalRed;

    /**
     * hasTryToAddRed marks that addGlobalRedView ran. hasAddRedAlready is true only if the user
     * was logged in at that moment. onResume uses the pair to call firstStart when the view was
     * added while logged out and a login exists now.
     */
    private boolean hasTryToAddRed = false;  //有没有尝试添加过
    private boolean hasAddRedAlready = false;  //有没有添加过了

    //暂停时红包的位置
    public static int redTop = -1;
    public static int redLeft = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Replaces the application-wide context with this activity on each creation.
        ApApplication.appContext = this;
        // Only READ_PHONE_STATE is checked. When it is missing, all six permissions are requested
        // together under request code 0.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //获取权限
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES
            }, 0);

        }
        // The guard prevents a second registration, which EventBus rejects for a subscriber that
        // is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (hasTryToAddRed && !hasAddRedAlready) {
            //firstStart 不能在addGlobalRedView中，因为还没显示
            if (globalRed != null && hasLogin()) {
                globalRed.firstStart();
            }
        }

        if (globalRed != null && hasLogin()) {
            globalRed.updateForResume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (globalRed != null && hasLogin()) {
            redTop = globalRed.sonnyJackDragView.getTop();
            redLeft = globalRed.sonnyJackDragView.getLeft();
            globalRed.saveTime();
            globalRed.stopTimer();
        }

    }

    /**
     * Counts as logged in only when a LoginInfoModel is stored and its token is non-empty. It is
     * read from preferences on every call, including each resume and pause.
     */
    public boolean hasLogin() {
        LoginInfoModel loginInfoModel = (LoginInfoModel) SharedPreferencesUtils.get(BaseActivity.this,
                Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
        return !(loginInfoModel == null || TextUtils.isEmpty(loginInfoModel.token));
    }

    public void startLoginActivity() {
        LoginActivity.startToMe(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(EmptyModel emptyModel) {
    }
    //token过期的时候被调用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(TokenErrorModel model) {
        logout();
    }

    /**
     * Only clears stored data. It neither finishes the activity nor opens the login screen.
     */
    public void logout() {
        clearLoginInfo();
    }

    public void clearLoginInfo() {
        SharedPreferencesUtils.clearAll(BaseActivity.this, Contacts.SP_FILENAME_LoginInfo);
        SharedPreferencesUtils.clearAll(BaseActivity.this, Contacts.SP_FILENAME_NextRedModel);
        SharedPreferencesUtils.clearAll(BaseActivity.this, Contacts.SP_FILENAME_MainRedNextRedListModel);
    }

    public void addGlobalRedView() {
        hasTryToAddRed = true;
        //获取根布局
        ViewGroup view = (ViewGroup) findViewById(android.R.id.content);
        if (globalRed == null) {
            globalRed = new GlobalRed(this);
        }
        view.addView(globalRed);
        if (hasLogin()) {
            hasAddRedAlready = true;
        }

    }

    public GlobalRed getGlobalRedView() {
        return globalRed;
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in onCreate, so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
