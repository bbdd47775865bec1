/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * A native ad the app lays out itself. Its picture is sized as the slot's accepted image size;
 * picture and icon point at drawables of the Android framework, so they load without network.
 * The ads made here open a landing page when clicked.
 */
public class TTNativeAd {
    private static final String IMAGE_URL = "android.resource://android/drawable/ic_menu_gallery";
    private static final String ICON_URL = "android.resource://android/drawable/sym_def_app_icon";
    /** Side of the square icon, in pixels. */
    private static final int ICON_SIZE = 100;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private final String mTitle;
    private final String mDescription;
    private final String mSource;
    private final List<TTImage> mImageList;
    private final TTImage mIcon;
    /** An ad reports its impression once, however often its views are registered. */
    private boolean mShown;

    TTNativeAd(AdSlot slot, int adId) {
        mTitle = "推广内容 " + adId;
        mDescription = "广告位 " + slot.getCodeId();
        mSource = TTAdSdk.getConfig().getAppName();
        mImageList = Collections.singletonList(new TTImage(IMAGE_URL, slot.getImageWidth(), slot.getImageHeight()));
        mIcon = new TTImage(ICON_URL, ICON_SIZE, ICON_SIZE);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getSource() {
        return mSource;
    }

    public List<TTImage> getImageList() {
        return mImageList;
    }

    public TTImage getIcon() {
        return mIcon;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setActivityForDownloadApp(Activity activity) {
        // Only download-type ads use the activity; the ads made here open a landing page.
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // Only download-type ads report download progress; the ads made here open a landing page.
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike(activity);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        registerViewForInteraction(container, clickViews, creativeViews, null, listener);
    }

    /**
     * Clicks on clickViews report onAdClicked, clicks on creativeViews report onAdCreativeClick.
     * onAdShow is reported once the container is on screen. The dislike view keeps the click
     * handler the app gives it.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTNativeAd.this);
                }
            });
        }
        // View.post runs once the container is attached to a window.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (!mShown) {
                    mShown = true;
                    listener.onAdShow(TTNativeAd.this);
                }
            }
        });
    }
}
