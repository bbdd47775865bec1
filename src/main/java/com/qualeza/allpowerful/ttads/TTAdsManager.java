/*
 * Plugs the SDK into BaseAdsManager. application_onCreate initialises the SDK for the application
 * with fixed settings. Each create method builds the matching wrapper for an activity, calls its
 * init with the given ad id and returns it. Banner and splash creation return null, and of the
 * lifecycle hooks only onDestroy does any work.
 */
package com.qualeza.allpowerful.ttads;

import android.app.Activity;
import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qualeza.allpowerful.ads.AdsData;
import com.qualeza.allpowerful.ads.BaseAdsManager;
import com.qualeza.allpowerful.ads.IAds;

public class TTAdsManager extends BaseAdsManager {
    private FullScreenVideo f_redPacketClose;
    private Interstitial m_Interstitial;
    private RewardedVideo r_dropRedPacket;

    private RewardedVideo r_levelpass;
    private RewardedVideo r_dropRedpacket_double;
    private RewardedVideo r_levelpass_double;
    private RewardedVideo r_freecoin;

    @Override
    public void application_onCreate(Application application) {
        // The app id and app name are fixed strings here rather than values taken from AdsData.
        String appId = "YOUR_APP_ID";
        String appName = "APP测试媒体";
        //初始化广告SDK
        TTAdSdk.init(application, new TTAdConfig.Builder()
                .appId(appId)
                //是否使用textureView播放视频
                .useTextureView(true)
                //应用名称
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4)
                //是否需要允许多进程访问
                .supportMultiProcess(true)
                .asyncInit(true)
                .build());
    }

    @Override
    public IAds createInterstitial(Activity a, AdsData.AdPlacement placement, String adId) {
        // Each call replaces the held interstitial, so onDestroy reaches only the most recent one.
        m_Interstitial = new Interstitial(a);
        m_Interstitial.init(adId);
        return m_Interstitial;
    }

    @Override
    public IAds createFullScreenVideo(Activity a, AdsData.AdPlacement placement, String adId) {
        // Each call replaces the held full-screen video, so onDestroy reaches only the most recent
        // one.
        f_redPacketClose = new FullScreenVideo(a);
        f_redPacketClose.init(adId);
        return f_redPacketClose;
    }

    @Override
    public IAds createRewardedVideo(Activity a, AdsData.AdPlacement placement, String adId) {
        // Rewarded videos are returned without being stored in a field, so onDestroy does not
        // reach them.
        RewardedVideo video = new RewardedVideo(a);
        video.init(adId);

        return video;
    }

    @Override
    public void onDestroy() {
        // The null checks cover the case where the matching create method was never called.
        if (f_redPacketClose != null)
            f_redPacketClose.onDestroy();

        if (m_Interstitial != null) {
            m_Interstitial.onDestroy();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public IAds createBanner(Activity a, AdsData.AdPlacement placement, String adId) {
        // A null return means this manager offers no banner, so callers must handle null.
        return null;
    }

    @Override
    public IAds createSplash(Activity a, AdsData.AdPlacement placement, String adId) {
        return null;
    }
}
