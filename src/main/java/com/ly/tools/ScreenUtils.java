/*
 * Reads screen sizes in pixels. Width comes from the default display's metrics. Height is the
 * activity's visible window frame, and the status bar height is the display height minus that
 * frame height.
 */
package com.ly.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 获得屏幕相关的辅助类
 */
public class ScreenUtils {


    /**
     * 获得屏幕宽度
     *
     * @param context 当前上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获得屏幕高度
     *
     * @param activity 当前activity
     * @return 屏幕高度
     */
    public static int getScreenHeight(Activity activity) {
        // The visible display frame leaves out areas taken by system windows, so this can be less
        // than the full display height.
        Rect outRect = new Rect();
        // 获取屏幕整体的矩形区域
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // 获取屏幕高度
        int height = outRect.height();
        return height;
    }


    /**
     * 获得状态栏的高度
     *
     * @param activity 当前activity
     * @return 状态栏的高度
     */
    public static double getStatusBarHeight(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Example: a display height of 1920 and a visible frame of 1848 gives 72; any other area
        // that heightPixels counts but the frame leaves out is included in the result too.
        return outMetrics.heightPixels - getScreenHeight(activity);
    }
}
