/*
 * Wraps the SDK's native express interstitial behind IAds. init creates the loader and a slot for
 * one ad, load requests it, and onNativeExpressAdLoad keeps the first returned ad, registering
 * this object as its interaction listener and binding a dislike callback. show does not display
 * the ad directly: it asks the ad to render, only onRenderSuccess puts it on screen, and
 * onRenderFail reports a show failure. Load, render and dismiss events update the loaded and
 * showing flags and are passed on to the optional IAdListener, and download-type ads also get a
 * listener that only logs progress.
 */
package com.qualeza.allpowerful.ttads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qualeza.allpowerful.ads.IAdListener;
import com.qualeza.allpowerful.ads.IAds;

import java.util.List;

class Interstitial implements IAds, TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener {
    private static final String TAG = "Interstitial";

    private Activity mActivity;
    private IAdListener mListener;
    private AdSlot mAdSlot;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;

    /**
     * Limits the download-active log to one entry per instance instead of one per progress
     * callback.
     */
    private boolean mHasShowDownloadActive = false;
    private boolean mLoaded = false;
    private boolean mShowing = false;


    public Interstitial(Activity activity) {
        mActivity = activity;
    }


    @Override
    public void init(String adId) {
        // The loader and the permission request use the application context, while the activity is
        // kept for the dislike dialog and for display.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity.getApplicationContext());
        //申请部分权限
        TTAdSdk.getAdManager().requestPermissionIfNecessary(mActivity.getApplicationContext());


        //创建广告请求参数AdSlot
        mAdSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
    }

    @Override
    public void load() {
        // Requires init first, because the loader and slot are only created there.
        mTTAdNative.loadInteractionExpressAd(mAdSlot, this);
    }

    @Override
    public boolean isLoaded() {
        return mLoaded && mTTAdNative != null && mTTAd != null;
    }

    @Override
    public void show() {
        Log.d(TAG, "show isloaded= " + isLoaded());
        if (isLoaded()) {
            // 30 * 1000 = 30000 milliseconds is passed as the slide interval before rendering.
            mTTAd.setSlideIntervalTime(30 * 1000);
            // Rendering reports back through onRenderSuccess or onRenderFail, and mShowing stays
            // false until success.
            mTTAd.render();
        }
    }

    @Override
    public void hide() {
        Log.d(TAG, "hide");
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
        Log.d(TAG, "code: " + code + "  message: " + message);
        mLoaded = false;
        // Clearing the reference keeps isLoaded false until a new ad is delivered.
        mTTAd = null;
        if (mListener != null) {
            mListener.onLoadFailed(code);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        Log.d(TAG, "onNativeExpressAdLoad ");
        // A null or empty list leaves the previous state unchanged and calls no listener, so the
        // caller hears neither success nor failure.
        if (ads == null || ads.size() == 0) {
            return;
        }
        // Only the first ad is used, matching the ad count of 1 set in init.
        mTTAd = ads.get(0);
        mLoaded = true;
        mTTAd.setExpressInteractionListener(this);
        // The dislike callback is bound at load time, before rendering, with the activity as its
        // host.
        bindDislike(mTTAd, false);
        if (mListener != null) {
            mListener.onLoaded();
        }
        // 4: download-type ad
        if (mTTAd.getInteractionType() != 4) {
            return;
        }
        // Every callback here only logs; mHasShowDownloadActive limits the active-download message
        // to the first progress event.
        mTTAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d(TAG, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.d(TAG, "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d(TAG, "安装完成，点击图片打开");

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d(TAG, "点击安装");

            }

        });
    }

    @Override
    public void onAdDismiss() {
        Log.d(TAG, "onAdDismiss ");
        // Dismissal ends this ad's use: clearing the loaded flag means a new load is needed before
        // the next show.
        mLoaded = false;
        mShowing = false;
        hide();
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        // A click also clears both flags, so show will not render this ad again.
        mShowing = false;
        mLoaded = false;
        Log.d(TAG, "onAdClicked " + type);
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.d(TAG, "onAdShow " + type);
        if (mListener != null) {
            mListener.onAdOpen();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        mShowing = false;
        mLoaded = false;
        Log.d(TAG, "onRenderFail " + code + " : " + msg);
        if (mListener != null) {
            mListener.onAdShowFail(code);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.d(TAG, "onRenderSuccess ");
        mShowing = true;
        // The ad is shown on the activity only after rendering has succeeded.
        mTTAd.showInteractionExpressAd(mActivity);
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.d(TAG, "\t\t\t\t\t\t\t感谢您的反馈!\t\t\t\t\t\t\n我们将为您带来更优质的广告体验");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "点击取消 ");
            }

            @Override
            public void onRefuse() {
                Log.d(TAG, "您已成功提交反馈，请勿重复提交哦！");
            }
        });
    }

    /**
     * Destroys the SDK ad before dropping it; the flags are left as they are, and isLoaded turns
     * false through the null reference.
     */
    protected void onDestroy() {
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        mTTAd = null;
    }
}
