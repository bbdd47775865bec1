/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

/**
 * An image of an ad: where to load it from and its size in pixels.
 */
public class TTImage {
    private final String mImageUrl;
    private final int mWidth;
    private final int mHeight;

    TTImage(String imageUrl, int width, int height) {
        mImageUrl = imageUrl;
        mWidth = width;
        mHeight = height;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** Usable only with a url and a size. */
    public boolean isValid() {
        return !TextUtils.isEmpty(mImageUrl) && mWidth > 0 && mHeight > 0;
    }
}
