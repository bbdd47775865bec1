/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * An ad the SDK draws itself, shown as an interstitial dialog. render builds its view and reports
 * onRenderSuccess with the slot's express size; showInteractionExpressAd opens the dialog and
 * reports onAdShow; a click on the view reports onAdClicked; closing the dialog (back or a touch
 * outside) reports onAdDismiss. An ad is shown once; destroy closes it without a callback.
 */
public class TTNativeExpressAd {

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context mContext;
    private final AdSlot mSlot;
    private final String mTitle;
    private AdInteractionListener mListener;
    private View mView;
    private Dialog mDialog;

    TTNativeExpressAd(Context context, AdSlot slot, int adId) {
        mContext = context;
        mSlot = slot;
        mTitle = "推广内容 " + adId;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        // The interstitial drawn here has no dislike menu; it is only closed, which reports onAdDismiss.
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // Only download-type ads report download progress; the ads made here open a landing page.
    }

    public void setSlideIntervalTime(int intervalMs) {
        // A carousel setting; the interstitial shows a single ad, so there is nothing to rotate.
    }

    public void render() {
        if (mView == null) {
            TextView view = new TextView(mContext);
            view.setText(mTitle);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAdClicked(v, getInteractionType());
                    }
                }
            });
            mView = view;
        }
        final View view = mView;
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRenderSuccess(view, mSlot.getExpressViewWidth(), mSlot.getExpressViewHeight());
                }
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (mView == null || mDialog != null) {
            TTAdSdk.log("express ad not rendered or already shown");
            return;
        }
        final View view = mView;
        mDialog = new Dialog(activity);
        mDialog.setContentView(view);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onAdDismiss();
                }
            }
        });
        mDialog.show();
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdShow(view, getInteractionType());
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mView = null;
    }
}
