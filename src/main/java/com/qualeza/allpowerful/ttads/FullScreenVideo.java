/*
 * Wraps the ad SDK's full-screen video ad behind the IAds interface: init builds the request slot,
 * load asks the SDK for an ad, and the SDK calls back into this same object for both the load
 * result and, after show, the display events. Load state and showing state live in two flags that
 * show and the callbacks update, and each result is passed on to the optional IAdListener. init
 * must run before load, and show does nothing until onFullScreenVideoAdLoad has delivered an ad.
 */
package com.qualeza.allpowerful.ttads;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qualeza.allpowerful.ads.IAdListener;
import com.qualeza.allpowerful.ads.IAds;

import java.util.concurrent.atomic.AtomicBoolean;

class FullScreenVideo implements IAds, TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private static final String TAG = "FullScreenVideo";
    private Activity mActivity;
    private AdSlot mAdSlot;
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Set by a successful load and cleared by onError and by show, so one loaded ad is shown at
     * most once per load.
     */
    private AtomicBoolean mIsLoaded = new AtomicBoolean(false);
    /**
     * Set only from the SDK's onAdShow and cleared on close or by hide, so it follows what the SDK
     * reported rather than the show() call.
     */
    private AtomicBoolean mShowing = new AtomicBoolean(false);
    private IAdListener mListener;

    public FullScreenVideo(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void init(String adId) {
        //创建全屏广告请求参数AdSlot
        mAdSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
    }

    @Override
    public void load() {
        // A new native loader is created on every load, using the activity given at construction.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        mTTAdNative.loadFullScreenVideoAd(mAdSlot, this);
    }

    @Override
    public boolean isLoaded() {
        // True only once onFullScreenVideoAdLoad has stored an ad. onError and show clear the flag
        // but keep the last ad reference.
        return mttFullVideoAd != null && mIsLoaded.get();
    }

    @Override
    public void show() {
        if (isLoaded()) {
            // The interaction listener is attached before showing so that onAdShow and onAdClose
            // for this ad reach this object.
            mttFullVideoAd.setFullScreenVideoAdInteractionListener(this);
            // Cleared before showing so a second show call during display finds nothing loaded;
            // the next display needs a fresh load.
            mIsLoaded.set(false);
            mttFullVideoAd.showFullScreenVideoAd(mActivity);
        }
    }

    @Override
    public void hide() {
        mShowing.set(false);
    }

    @Override
    public boolean isShowing() {
        return mShowing.get();
    }

    @Override
    public void setListener(IAdListener listener) {
        mListener = listener;
    }

    @Override
    public void onError(int code, String message) {
        Log.d(TAG, "code: " + code + "  message: " + message);
        mIsLoaded.set(false);
        if (mListener != null) {
            mListener.onLoadFailed(code);
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        Log.d(TAG, "onFullScreenVideoAdLoad ");
        mIsLoaded.set(true);
        mttFullVideoAd = ad;

        if (mListener != null) {
            mListener.onLoaded();
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        Log.d(TAG, "onFullScreenVideoCached ");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy ");
        // Only the reference is dropped and the flags keep their values, so isLoaded turns false
        // through its null check.
        mttFullVideoAd = null;
    }

    @Override
    public void onAdShow() {
        Log.d(TAG, "onAdShow ");
        mShowing.set(true);
        if (mListener != null) {
            mListener.onAdOpen();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d(TAG, "onAdVideoBarClick ");
    }

    @Override
    public void onAdClose() {
        Log.d(TAG, "onAdClose ");
        mShowing.set(false);
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }

    @Override
    public void onVideoComplete() {
        Log.d(TAG, "onVideoComplete ");
    }

    @Override
    public void onSkippedVideo() {
        Log.d(TAG, "onSkippedVideo ");
    }
}
