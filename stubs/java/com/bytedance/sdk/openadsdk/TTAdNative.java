/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ads for an AdSlot. Each load answers once, on the main thread: onError when the SDK has
 * not been initialised or the slot has no code id, otherwise the loaded ads (as many as the slot's
 * ad count for the list loaders).
 */
public class TTAdNative {
    static final int ERROR_NOT_INITIALIZED = 4000;
    static final int ERROR_NO_CODE_ID = 4001;

    /** Numbers every ad made in this process, so ads from later loads differ from earlier ones. */
    private static int sNextAdId = 1;

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        final int error = checkRequest(slot);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, errorMessage(error));
                    return;
                }
                List<TTNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new TTNativeAd(slot, sNextAdId++));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        final int error = checkRequest(slot);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, errorMessage(error));
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new TTFeedAd(slot, sNextAdId++));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final int error = checkRequest(slot);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, errorMessage(error));
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                // The video is local, so it is ready right after the ad is handed over.
                TTAdSdk.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoCached();
                    }
                });
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        final int error = checkRequest(slot);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, errorMessage(error));
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                TTAdSdk.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFullScreenVideoCached();
                    }
                });
            }
        });
    }

    public void loadInteractionExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        final int error = checkRequest(slot);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, errorMessage(error));
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new TTNativeExpressAd(mContext, slot, sNextAdId++));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /** 0 when the request can be served, otherwise the error code. */
    private static int checkRequest(AdSlot slot) {
        TTAdSdk.log("load codeId=" + slot.getCodeId() + " count=" + slot.getAdCount());
        if (TTAdSdk.getConfig() == null) {
            return ERROR_NOT_INITIALIZED;
        }
        if (TextUtils.isEmpty(slot.getCodeId())) {
            return ERROR_NO_CODE_ID;
        }
        return 0;
    }

    private static String errorMessage(int code) {
        return code == ERROR_NOT_INITIALIZED ? "TTAdSdk.init has not been called" : "AdSlot has no code id";
    }
}
