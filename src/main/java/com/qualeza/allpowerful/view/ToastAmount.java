/*
 * Shows a long toast with the given amount text in a layout inflated from view_amount_tips. Each
 * call builds a fresh view and Toast.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.bubble.R;

public class ToastAmount {

    /**
     * Overwritten by every showTips call, so it always refers to the most recent toast.
     */
    public static Toast toast;

    public static void showTips(Context context, String price) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_amount_tips, null ,false);
        TextView tv_amount_tips_price = v.findViewById(R.id.tv_amount_tips_price);
        tv_amount_tips_price.setText(price);
        toast = new Toast(context);
        // Centered on screen, shifted 12 pixels horizontally and 20 pixels vertically.
        toast.setGravity(Gravity.CENTER, 12, 20);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(v);
        toast.show();
    }
}
