/*
 * Shows short toasts at the bottom, center or top, reusing one static Toast so that a new message
 * replaces the one showing instead of stacking. toastType records whether the held toast was built
 * for text (0) or for a custom View (1). A text call after a View call, or the reverse, builds a
 * new Toast, since setText only works on a toast made by makeText. The bottom and top variants
 * lift the toast 64 dip from that edge.
 */
package com.ly.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtils {

    /**
     * 复用的toast
     */
    private static Toast toast;
    /**
     * toast类型：0 文字，1 View
     */
    private static int toastType;

    /**
     * 显示短Toast
     *
     * @param context 当前上下文
     * @param msg     需要显示的信息
     */
    public static void showShortToastBottom(Context context, String msg) {
        if (context == null) {
            return;
        }
        // Builds a new toast when none exists yet or when the held one shows a View; otherwise
        // only the text changes.
        if (toast == null || toastType == 1) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toastType = 0;

        // DensityUtils.dip2px turns 64 dip into pixels for the current screen.
        toast.setGravity(Gravity.BOTTOM, 0, DensityUtils.dip2px(context, 64));
        toast.show();
    }

    /**
     * 显示短Toast
     *
     * @param context 当前上下文
     * @param view    需要显示的View
     */
    public static void showShortToastBottom(Context context, View view) {
        if (context == null) {
            return;
        }
        if (toast == null || toastType == 0) {
            // A new Toast has no view or duration, so both are set on every call below, whether or
            // not the toast is reused.
            toast = new Toast(context);
        }
        toastType = 1;
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, DensityUtils.dip2px(context, 64));
        toast.show();
    }

    /**
     * 显示短Toast
     *
     * @param context 当前上下文
     * @param msg     需要显示的信息
     */
    public static void showShortToastCenter(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (toast == null || toastType == 1) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toastType = 0;

        // Zero offsets keep the toast in the exact center.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示短Toast
     *
     * @param context 当前上下文
     * @param view    需要显示的View
     */
    public static void showShortToastCenter(Context context, View view) {
        if (context == null) {
            return;
        }
        if (toast == null || toastType == 0) {
            toast = new Toast(context);
        }
        toastType = 1;
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * 显示短Toast
     *
     * @param context 当前上下文
     * @param msg     需要显示的信息
     */
    public static void showShortToastTop(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (toast == null || toastType == 1) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toastType = 0;

        // Same 64 dip offset as the bottom variant, measured from the top edge.
        toast.setGravity(Gravity.TOP, 0, DensityUtils.dip2px(context, 64));
        toast.show();
    }

    /**
     * 显示短Toast
     *
     * @param context 当前上下文
     * @param view    需要显示的View
     */
    public static void showShortToastTop(Context context, View view) {
        if (context == null) {
            return;
        }
        if (toast == null || toastType == 0) {
            toast = new Toast(context);
        }
        toastType = 1;
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, DensityUtils.dip2px(context, 64));
        toast.show();
    }
}
