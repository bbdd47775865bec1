/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Returned by TTAdSdk.getAdManager().
 */
public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public void requestPermissionIfNecessary(Context context) {
        // The local ads read no phone state or location, so there is no permission to ask for.
        TTAdSdk.log("requestPermissionIfNecessary: no permission needed");
    }
}
