/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Settings passed to TTAdSdk.init.
 */
public class TTAdConfig {
    private String mAppId;
    private String mAppName;
    private boolean mUseTextureView;
    private int mTitleBarTheme;
    private boolean mAllowShowNotify;
    private boolean mAllowShowPageWhenScreenLock;
    private boolean mDebug;
    private int[] mDirectDownloadNetworkType;
    private boolean mSupportMultiProcess;
    private boolean mAsyncInit;

    private TTAdConfig() {
    }

    String getAppId() {
        return mAppId;
    }

    String getAppName() {
        return mAppName;
    }

    boolean isDebug() {
        return mDebug;
    }

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            mConfig.mUseTextureView = useTextureView;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            mConfig.mTitleBarTheme = theme;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            mConfig.mAllowShowNotify = allow;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            mConfig.mAllowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            mConfig.mDebug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            mConfig.mDirectDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            mConfig.mSupportMultiProcess = support;
            return this;
        }

        public Builder asyncInit(boolean async) {
            mConfig.mAsyncInit = async;
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
