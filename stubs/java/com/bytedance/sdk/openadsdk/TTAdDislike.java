/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The "not interested" dialog of an ad. Picking a reason reports onSelected and counts as
 * submitted; cancelling reports onCancel; opening it again after a submission reports onRefuse
 * and shows nothing.
 */
public class TTAdDislike {
    private static final String[] REASONS = {"不感兴趣", "看过了", "内容质量差"};

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }

    private final Activity mActivity;
    private DislikeInteractionCallback mCallback;
    private boolean mSubmitted;

    TTAdDislike(Activity activity) {
        mActivity = activity;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        mCallback = callback;
    }

    public void showDislikeDialog() {
        if (mSubmitted) {
            if (mCallback != null) {
                mCallback.onRefuse();
            }
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setItems(REASONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSubmitted = true;
                        if (mCallback != null) {
                            mCallback.onSelected(which, REASONS[which]);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mCallback != null) {
                            mCallback.onCancel();
                        }
                    }
                })
                .show();
    }
}
