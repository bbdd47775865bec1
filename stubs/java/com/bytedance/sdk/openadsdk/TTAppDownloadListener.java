/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Download progress of a download-type ad.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
