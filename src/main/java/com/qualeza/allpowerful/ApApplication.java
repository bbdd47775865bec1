/*
 * Application entry point that, on process start, prepares the shared DataCollection singleton,
 * starts server requests for app config, login, wallet and sign-in progress, initializes Umeng
 * with an app key chosen by channel, picks test or production URLs from a persisted developer
 * setting, and starts the ads framework. The server calls are asynchronous and write their results
 * into DataCollection, where other code reads them later. Failures in these calls are dropped
 * silently. When no token is stored, login runs first, and the wallet and sign requests follow
 * only after its token has been saved.
 */
package com.qualeza.allpowerful;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonObject;
import com.ly.tools.SharedPreferencesUtils;
import com.seldanix.bubble.DataCollection;
import com.qualeza.allpowerful.ads.AdsManager;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BubbleAppSetting;
import com.qualeza.allpowerful.model.BubbleBaseModel;
import com.qualeza.allpowerful.model.BubbleSignProgress;
import com.qualeza.allpowerful.model.BubbleToken;
import com.qualeza.allpowerful.model.BubbleWallet;
import com.qualeza.allpowerful.model.DeveloperModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.Setting;
import com.qualeza.allpowerful.ttads.TTAdsManager;
import com.umeng.commonsdk.UMConfigure;

public class ApApplication extends MultiDexApplication {
    /**
     * Set here to the application context, but BaseActivity.onCreate overwrites it with each newly
     * created activity, so it holds whichever context was assigned last.
     */
    public static Context appContext; //全局Context
    public static String WXID = "WECHAT_APP_ID_PLACEHOLDER"; //微信id
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        //初始化数据收集
        DataCollection.get();
        // 初始化后台数据
        initFromServer();

        /**
        * 设置组件化的Log开关
        * 参数: boolean 默认为false，如需查看LOG设置为true
        */
        UMConfigure.setLogEnabled(true);
        /**
         * 初始化umeng
         * 参数一：上下文，必须的参数，不能为空
         * 参数二：「AppKey」
         * 参数三：「渠道名称」
         * 参数四：设备类型，必须参数，传参数为UMConfigure.DEVICE_TYPE_PHONE则表示手机；
         *                  传参数为UMConfigure.DEVICE_TYPE_BOX则表示盒子；
         *                  默认为手机
         * 参数五：Push推送业务的secret 填充Umeng Message Secret对应信息
         */
        String sc= DataCollection.get().sc;
        // Channel names in the listed set use the first app key. Any other value, including a null
        // or empty channel (TextUtils.isEmpty is true), falls through to the second key. The
        // channel itself is passed as Umeng's channel argument in both branches.
        if(!TextUtils.isEmpty(sc)&&(sc.equals("qutoutiao1")
                ||sc.equals("qutoutiao2")
                ||sc.equals("qutoutiao3")
                ||sc.equals("")||sc.equals("qutoutiao5")
                ||sc.equals("qutoutiao6")||sc.equals("qutoutiao7")
                ||sc.equals("qutoutiao8")||sc.equals("qutoutiao9")
                ||sc.equals("qutoutiao10"))){
            UMConfigure.init(appContext,"UMENG_APP_KEY_PLACEHOLDER_1"
                    ,sc, UMConfigure.DEVICE_TYPE_PHONE,"");
        }else {
            UMConfigure.init(appContext,"UMENG_APP_KEY_PLACEHOLDER_2"
                    ,sc, UMConfigure.DEVICE_TYPE_PHONE,"");
        }


        // A missing DeveloperModel entry or isTest false selects production URLs, so
        // Setting.urlIsTest is assigned explicitly on every start.
        DeveloperModel developerModel = (DeveloperModel) SharedPreferencesUtils.get(ApApplication.this,
                Contacts.SP_FILENAME_DeveloperModel, DeveloperModel.class);
        if (developerModel != null && developerModel.isTest) {
            Setting.urlIsTest = true;
        }else {
            Setting.urlIsTest = false;
        }
        //Ads框架
        AdsManager.getInstance().addAdsManager(new TTAdsManager()); //添加具体平台的实现
        //application的初始化
        AdsManager.getInstance().application_onCreate(this);
    }

    /**
     * 请求配置，没有token时登录，否则更新钱包和签到信息
     */
    public void initFromServer() {
        DataCollection dataCollection = DataCollection.get();
        reqAppConfig();
        // The wallet and sign requests are issued only when a token is stored; otherwise they are
        // chained from the login success callback.
        if (TextUtils.isEmpty(dataCollection.token)) {
            loginBubIfNeed(true);
        } else {
            reqWalletInfo(); // 获取钱包相关信息并更新
            reqSignInfo(); // 获取用户签到信息并更新
        }
    }

    /**
     * 1.在初始化应用的时候执行
     * 2.应用保持启动，当token不存在的时候重新获取
     */
    public void loginBubIfNeed(boolean checkToken) {
        // Returns early only when a token exists and checkToken is false. Passing true always logs
        // in again, even over an existing token.
        if (!TextUtils.isEmpty(DataCollection.get().token) && !checkToken)
            //1.有token且不强制登录时直接结束
            return;

        //2.接口重新登录
        RequestService.bubLogin(new BaseObserver<BubbleBaseModel<BubbleToken>>() {
            @Override
            protected void onSuccees(BubbleBaseModel<BubbleToken> subscribeBaseModel) throws Exception {
                // Token and uid are saved before the follow-up requests are issued. A null
                // response or null data leaves state unchanged and skips both follow-ups.
                if (subscribeBaseModel != null && subscribeBaseModel.data != null) {
                    String token = subscribeBaseModel.data.token;
                    String uid = subscribeBaseModel.data.uid;
                    DataCollection.get().saveToken(token, uid);
                    reqWalletInfo(); // 获取钱包相关信息并更新
                    reqSignInfo(); // 获取用户签到信息并更新
                }
            }

            // API errors and network failures are ignored, so the app stays without a token until
            // loginBubIfNeed is called again.
            @Override
            protected void onApiError(String code, String s) throws Exception {
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
    }

    private void reqWalletInfo() {
        RequestService.bubMyWallet(new BaseObserver<BubbleBaseModel<BubbleWallet>>() {
            @Override
            protected void onSuccees(BubbleBaseModel<BubbleWallet> bubbleBaseModel) throws Exception {
                LogUtils.iTag("WithdrawActivity", "requestInfo: amount=" + bubbleBaseModel.data.balanceFen);
                // The fetched wallet replaces the shared one. On error the previous value stays in
                // place.
                DataCollection.get().wallet = bubbleBaseModel.data;
            }

            @Override
            protected void onApiError(String code, String s) throws Exception {

            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    private void reqSignInfo() {
        RequestService.bubSignProgress(new BaseObserver<BubbleBaseModel<BubbleSignProgress>>() {
            @Override
            protected void onSuccees(BubbleBaseModel<BubbleSignProgress> bubbleBaseModel) throws Exception {
                // Replaces the shared sign progress. Errors keep the old value.
                DataCollection.get().signProgress = bubbleBaseModel.data;
            }

            @Override
            protected void onApiError(String code, String s) throws Exception {
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    //请求AppConfig，在initFromServer中
    private void reqAppConfig(){
        RequestService.bubAppConfig(new BaseObserver<BubbleBaseModel<BubbleAppSetting>>() {
            @Override
            protected void onSuccees(BubbleBaseModel<BubbleAppSetting> bubbleBaseModel) throws Exception {
                // The audit entry is looked up by the current channel, falling back to
                // defaultAuditVersion. The entry is a semicolon-separated list of version names
                // compared case-insensitively with app_version. For example, with entry
                // "2.1.0;2.1.1" and app_version "2.1.1", the second item matches, isAuditVersion
                // becomes true and the method returns.
                JsonObject auditVersion= bubbleBaseModel.data.auditVersion;
                try {
                    String sc= DataCollection.get().sc;
                    String app_version= DataCollection.get().app_version;
                    String version;
                    if(auditVersion.has(sc)){
                        version= auditVersion.get(DataCollection.get().sc).getAsString();
                    }else{
                        version= auditVersion.get("defaultAuditVersion").getAsString();
                    }
                    if(version!=null&&!TextUtils.isEmpty(version)){
                        String[] items= version.split(";");
                        for (int i = 0; i < items.length; i++) {
                            if(app_version.equalsIgnoreCase(items[i])){
                                // The flag is only ever set to true here and never cleared, so a
                                // result with no match keeps whatever value it already had.
                                DataCollection.get().isAuditVersion=true;
                                LogUtils.iTag("ApApplication","isAuditVersion: "+ DataCollection.get().isAuditVersion);
                                return;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                LogUtils.iTag("ApApplication","isAuditVersion: "+ DataCollection.get().isAuditVersion);
            }

            @Override
            protected void onApiError(String code, String s) throws Exception {

            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }
}
