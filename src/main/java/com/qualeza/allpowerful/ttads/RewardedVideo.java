/*
 * Wraps the SDK's rewarded video ad behind IAds and keeps one ad ready in advance. init creates
 * the loader and slot, load requests an ad, and onRewardVideoAdLoad stores it and registers this
 * object for its playback events. show plays the stored ad and immediately starts loading the next
 * one, so the loaded flag drops to false and rises again when that load answers. Playback events
 * are mapped onto IAdListener calls, and a reward is passed on only when the SDK verifies it.
 */
package com.qualeza.allpowerful.ttads;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qualeza.allpowerful.ads.IAdListener;
import com.qualeza.allpowerful.ads.IAds;

class RewardedVideo implements IAds, TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    private static final String TAG = RewardedVideo.class.getName();
    private Activity mActivity;
    private TTAdNative mTTAdNative;

    /**
     * 是否加载广告
     */
    private boolean mIsLoaded;
    /**
     * 是否正在展示
     */
    private boolean mShowing;
    private TTRewardVideoAd m_RewardVideoAd;
    private AdSlot mAdSlot;

    private IAdListener mListener;


    public RewardedVideo(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void init(String adId) {
        // The permission request and loader creation use the activity itself, and both must happen
        // before load.
        TTAdSdk.getAdManager().requestPermissionIfNecessary(mActivity);
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        mAdSlot = new AdSlot.Builder()
                .setCodeId(adId)//广告位id
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
    }

    @Override
    public void load() {
        mTTAdNative.loadRewardVideoAd(mAdSlot, this);
    }

    @Override
    public boolean isLoaded() {
        // mIsLoaded is cleared by a show. The load started in show replaces m_RewardVideoAd
        // and sets it again when it arrives.
        return mIsLoaded && mTTAdNative != null && m_RewardVideoAd != null;
    }

    @Override
    public void show() {
        if (isLoaded()) {
            m_RewardVideoAd.showRewardVideoAd(mActivity);
            // Cleared right after showing so that a repeat show waits for the next ad rather than
            // replaying this one.
            mIsLoaded = false;
            // mIsLoaded is already false here, so the next ad's load callback can set it true even
            // while the current ad is playing.
            load();//自动加载下一个
            // Set by show itself rather than by onAdShow; only hide clears it, because onAdClose
            // here does not.
            mShowing = true;
        }

    }

    @Override
    public void hide() {
        mShowing = false;
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void setListener(IAdListener listener) {
        mListener = listener;
    }

    @Override
    public void onError(int code, String message) {
        Log.d(TAG, "onError " + code + " : " + message);
        mIsLoaded = false;
        if (mListener != null) {
            mListener.onLoadFailed(code);
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Log.d(TAG, "onRewardVideoAdLoad");
        m_RewardVideoAd = ad;
        m_RewardVideoAd.setRewardAdInteractionListener(this);
        mIsLoaded = true;
        if (mListener != null) {
            mListener.onLoaded();
        }
    }

    @Override
    public void onRewardVideoCached() {
        Log.d(TAG, "onRewardVideoCached");
    }

    @Override
    public void onAdShow() {
        if (mListener != null) {
            mListener.onAdOpen();
        }
    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {
        if (mListener != null) {
            // The playback error callback carries no code, so 0 is passed as the failure code.
            mListener.onAdShowFail(0);
        }
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        // An unverified reward is only logged and onRewarded is not called, so the listener gets
        // no reward for it.
        if (!rewardVerify) {
            Log.d(TAG, "onRewardVerify " + errorCode + " : " + errorMsg);
            return;
        }
        if (mListener != null) {
            mListener.onRewarded();
        }
    }

    @Override
    public void onSkippedVideo() {
        if (mListener != null) {
            mListener.onAdSkipped();
        }
    }

}
