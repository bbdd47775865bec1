/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

/**
 * A native ad for a feed list.
 */
public class TTFeedAd extends TTNativeAd {

    TTFeedAd(AdSlot slot, int adId) {
        super(slot, adId);
    }

    /** Null: only download-type ads have a download to control, and the ads made here are not. */
    public DownloadStatusController getDownloadStatusController() {
        return null;
    }
}
