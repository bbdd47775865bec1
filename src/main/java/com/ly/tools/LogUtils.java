/*
 * Wraps android.util.Log. Each one-argument form logs under the default tag only while showLog is
 * true; each two-argument form always logs, whatever showLog holds.
 */
package com.ly.tools;

import android.util.Log;

public class LogUtils {
    // 是否显示log
    public static boolean showLog = false;
    // 默认的TAG
    private static String tagDefault = "LogUtils";

    public static void e(String msg) {
        if (showLog) {
            LogUtils.e(tagDefault, msg);
        }
    }

    /**
     * Does not check showLog, so calls that pass a tag are always written.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String msg) {
        if (showLog) {
            LogUtils.d(tagDefault, msg);
        }
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        if (showLog) {
            LogUtils.i(tagDefault, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String msg) {
        if (showLog) {
            LogUtils.v(tagDefault, msg);
        }
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String msg) {
        if (showLog) {
            LogUtils.w(tagDefault, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
