/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

/**
 * One ad request: the code id, how many ads, and the sizes the app can show.
 */
public class AdSlot {
    private String mCodeId;
    private boolean mSupportDeepLink;
    private int mNativeAdType;
    private int mImageWidth;
    private int mImageHeight;
    private int mAdCount = 1;
    private int mOrientation;
    private float mExpressViewWidth;
    private float mExpressViewHeight;

    private AdSlot() {
    }

    String getCodeId() {
        return mCodeId;
    }

    int getImageWidth() {
        return mImageWidth;
    }

    int getImageHeight() {
        return mImageHeight;
    }

    int getAdCount() {
        return mAdCount;
    }

    float getExpressViewWidth() {
        return mExpressViewWidth;
    }

    float getExpressViewHeight() {
        return mExpressViewHeight;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            mSlot.mSupportDeepLink = support;
            return this;
        }

        public Builder setNativeAdType(int type) {
            mSlot.mNativeAdType = type;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mImageWidth = width;
            mSlot.mImageHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.mAdCount = count;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mSlot.mOrientation = orientation;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressViewWidth = width;
            mSlot.mExpressViewHeight = height;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
