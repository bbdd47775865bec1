/*
 * Extends the splash activity by creating and preloading ads through the TT ads manager when the
 * activity is created, and by resuming waiting game code when an ad closes. Each placement is
 * created with its ad unit id from AdsConstants before load is called for it. The free-coin
 * placement also gets its listener before it loads. The close callbacks post the Runnable held in
 * GdxAndroidInterface.toRun to the libGDX thread once and clear it, and the video callbacks first
 * record on the game whether the video was skipped.
 */
package com.seldanix.bubble;

import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.seldanix.bubble.ads.FreeCoinAdsListener;
import com.qualeza.allpowerful.ads.AdsData;
import com.qualeza.allpowerful.ads.AdsManager;
import com.qualeza.allpowerful.ads.BaseAdsManager;
import com.qualeza.allpowerful.ttads.TTAdsManager;

class AdsActivity extends SplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placements are created on this one manager, while loads and listeners go through
        // AdsManager by ad type and placement.
        BaseAdsManager manager = AdsManager.getInstance().getManager(TTAdsManager.class);
        manager.createAd(this, AdsData.AdType.REWARDED, AdsData.AdPlacement.R_DROP_REDPACKET, AdsConstants.kDropRedPacketRewardedVideoAdUnit);
        manager.createAd(this, AdsData.AdType.REWARDED, AdsData.AdPlacement.R_DROP_REDPACKET_DOUBLE, AdsConstants.kDoubleDropRedPacketRewardedVideoAdUnit);
        manager.createAd(this, AdsData.AdType.REWARDED, AdsData.AdPlacement.R_LEVELPASS_REDPACKET, AdsConstants.kLevelPassRedPacketRewardedVideoAdUnit);
        manager.createAd(this, AdsData.AdType.REWARDED, AdsData.AdPlacement.R_LEVELPASS_REDPACKET_DOUBLE, AdsConstants.kDoubleLevelPassRedPacketRewardedVideoAdUnit);
        // These loads run only after all four red-packet placements above are created.
        AdsManager.getInstance().load(AdsData.AdType.REWARDED, AdsData.AdPlacement.R_LEVELPASS_REDPACKET);
        AdsManager.getInstance().load(AdsData.AdType.REWARDED, AdsData.AdPlacement.R_DROP_REDPACKET);
        AdsManager.getInstance().load(AdsData.AdType.REWARDED, AdsData.AdPlacement.R_LEVELPASS_REDPACKET_DOUBLE);
        AdsManager.getInstance().load(AdsData.AdType.REWARDED, AdsData.AdPlacement.R_DROP_REDPACKET_DOUBLE);
        manager.createAd(this, AdsData.AdType.REWARDED, AdsData.AdPlacement.R_FREECOIN, AdsConstants.kFreeCoinRewardedVideo);
        // Set before load so the load's results reach this listener.
        AdsManager.getInstance().setListener(AdsData.AdType.REWARDED, AdsData.AdPlacement.R_FREECOIN, new FreeCoinAdsListener());
        AdsManager.getInstance().load(AdsData.AdType.REWARDED, AdsData.AdPlacement.R_FREECOIN);
        manager.createAd(this,AdsData.AdType.INTERSTITIAL, AdsData.AdPlacement.INTERSTITIAL, AdsConstants.kCloseRedPacketInterstitialAdUnit);
        AdsManager.getInstance().load(AdsData.AdType.INTERSTITIAL, AdsData.AdPlacement.INTERSTITIAL);
        manager.createAd(this,AdsData.AdType.FULLSCREENVIDEO, AdsData.AdPlacement.FULLSCREEN, AdsConstants.kCloseRedPacketFullScreenVideoAdUnit);
        AdsManager.getInstance().load(AdsData.AdType.FULLSCREENVIDEO, AdsData.AdPlacement.FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onInterstitialAdClosed() {
        try{
            // Clearing toRun after posting means each pending Runnable runs at most once; null
            // means no game code is waiting.
            if(GdxAndroidInterface.toRun != null){
                // postRunnable runs the code later on the libGDX render thread rather than on the
                // thread delivering the ad callback.
                Gdx.app.postRunnable(GdxAndroidInterface.toRun);
                GdxAndroidInterface.toRun = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVideoAdsClosed() {
        try{
            // The flag is set before the Runnable is posted, so the game code sees it when it
            // runs.
            game.setVideoSkip(false);
            if(GdxAndroidInterface.toRun != null){
                Gdx.app.postRunnable(GdxAndroidInterface.toRun);
                GdxAndroidInterface.toRun = null;
            }
            Log.d("DoodleAds", " onVideoAdsClosed:");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVideoAdsSkipped() {
        try{
            // Marks the video as skipped, so the game code posted below can tell a skipped video
            // from a finished one.
            game.setVideoSkip(true);
            if(GdxAndroidInterface.toRun != null){
                Gdx.app.postRunnable(GdxAndroidInterface.toRun);
                GdxAndroidInterface.toRun = null;
            }
            Log.d("DoodleAds", " onVideoAdsSkipped:");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
