/*
 * Stand-in for the analytics SDK com.umeng (UMConfigure), written for this project from the app's
 * calls. It keeps the settings it is given in memory and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Analytics set-up: the log switch and the app key, channel and device type given to init.
 */
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";
    private static boolean sLogEnabled;
    private static boolean sInitialized;
    private static String sAppKey;
    private static String sChannel;
    private static int sDeviceType;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        sDeviceType = deviceType;
        sInitialized = true;
        if (sLogEnabled) {
            Log.i(TAG, "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
        }
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static int getDeviceType() {
        return sDeviceType;
    }
}
