/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * A rewarded video. Showing it plays the whole video at once: the listener gets, posted to
 * the main thread, in this order onAdShow, onVideoComplete, onRewardVerify(true, 1, "奖励", 0, "")
 * and onAdClose. An ad plays once; later show calls do nothing.
 */
public class TTRewardVideoAd {
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "奖励";

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener mListener;
    private boolean mShown;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (mShown) {
            TTAdSdk.log("reward video already shown");
            return;
        }
        mShown = true;
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdShow();
                    mListener.onVideoComplete();
                    mListener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, 0, "");
                    mListener.onAdClose();
                }
            }
        });
    }
}
