/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * SDK entry point. init stores the configuration; loads made before init fail with onError.
 */
public final class TTAdSdk {
    private static final String TAG = "TTAdSdk";
    private static final TTAdManager sAdManager = new TTAdManager();
    private static TTAdConfig sConfig;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
        log("init appId=" + config.getAppId() + " appName=" + config.getAppName());
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }

    /** The configuration given to init, or null before init. */
    static TTAdConfig getConfig() {
        return sConfig;
    }

    /** Every callback of the SDK reaches the app on the main thread, after the current call returns. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void log(String message) {
        if (sConfig != null && sConfig.isDebug()) {
            Log.d(TAG, message);
        }
    }
}
