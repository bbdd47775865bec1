/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Pauses/resumes or cancels the download of a download-type feed ad.
 */
public interface DownloadStatusController {
    void changeDownloadStatus();

    void cancelDownload();
}
