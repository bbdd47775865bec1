/*
 * Binds one feed ad from the ad SDK into a list row. setData stores the context, then calls
 * bindData. bindData registers the row and the creative button for SDK click handling, fills in
 * the title, description, source and icon, and chooses which buttons show from the ad's
 * interaction type. After that, setData sizes and loads the first ad image. For download ads,
 * bindDownloadListener rewrites the creative and stop button labels as the download state changes,
 * and bindDownLoadStatusController wires the stop and remove buttons to the ad's download
 * controller.
 */
package com.qualeza.allpowerful.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.heytap.bubble.R;
import com.ly.tools.DensityUtils;
import com.ly.tools.ScreenUtils;
import com.ly.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainAdHolder extends RecyclerView.ViewHolder {

    /**
     * Root view of the row; bindData casts it to ViewGroup to register it with the SDK, so the
     * layout root must be a ViewGroup.
     */
    View view;

    TextView mTitle;

    TextView mDescription;

    TextView mSource;

    ImageView mLargeImage;

    ImageView mIcon;

    ImageView mDislike;

    Button mCreativeButton;

    /**
     * Every use of this button is null-checked, unlike mRemoveButton.
     */
    Button mStopButton;

    Button mRemoveButton;

    /**
     * Set on each setData call and read by bindData for icon loading, the download activity and
     * the fallback toast.
     */
    Context context;

    public MainAdHolder(View view) {
        super(view);

        this.view=view;

        mTitle= view.findViewById(R.id.tv_listitem_ad_title);

        mDescription= view.findViewById(R.id.tv_listitem_ad_desc);

        mSource= view.findViewById(R.id.tv_listitem_ad_source);

        mLargeImage= view.findViewById(R.id.iv_listitem_image);

        mIcon= view.findViewById(R.id.iv_listitem_icon);

        mDislike= view.findViewById(R.id.iv_listitem_dislike);

        mCreativeButton= view.findViewById(R.id.btn_listitem_creative);

        mStopButton= view.findViewById(R.id.btn_listitem_stop);

        mRemoveButton= view.findViewById(R.id.btn_listitem_remove);
    }

    public void setData(Context context, TTFeedAd feedAd) {

        // Must come before bindData, which reads this field.
        this.context=context;

        bindData(view, feedAd);

        List<TTImage> icons = feedAd.getImageList();
        // Without a usable first image, the large image view keeps whatever size and picture a
        // previous bind gave it.
        if (icons != null && !icons.isEmpty()) {
            TTImage image = icons.get(0);
            if(image != null && image.isValid()){
                // Width is the screen width less 20dp; height keeps the image's aspect ratio.
                // Example: on a 1080px screen where 20dp is 60px, the width is 1020, and a 690x388
                // image gets 1020 * 388 / 690 = 573 after integer division.
                int widthPixels = ScreenUtils.getScreenWidth(context)- DensityUtils.dip2px(context,20);
                ViewGroup.LayoutParams params = mLargeImage.getLayoutParams();
                params.width = widthPixels;
                // Multiplying before dividing keeps integer precision; dividing first would
                // truncate the ratio to 0 or 1 for most images.
                params.height = widthPixels * image.getHeight() / image.getWidth();
                mLargeImage.setLayoutParams(params);
                Glide.with(context).load(image.getImageUrl()).into(mLargeImage);
            }
        }
    }

    /**
     * 绑定广告数据到视图
     *
     * @param viewHolder 广告条目的根视图
     * @param ad         广告对象
     */
    private void bindData(View viewHolder, final TTFeedAd ad) {

        // 该view用于处理需要点击下载或者拨打电话的交互场景
        List<View> clickViewList = new ArrayList<>();
        // The whole row triggers the ad's normal click action.
        clickViewList.add(viewHolder);

        // 触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(mCreativeButton);

        // The SDK handles clicks on both view lists itself; the callbacks here add nothing.
        ad.registerViewForInteraction((ViewGroup) viewHolder, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
            }
        });
        mTitle.setText(ad.getTitle());
        mDescription.setText(ad.getDescription());
        // Falls back to a fixed label when the ad has no source.
        mSource.setText(ad.getSource() == null ? "广告来源" : ad.getSource());
        //获取广告的Icon信息
        TTImage image = ad.getIcon();
        // A missing or invalid icon leaves mIcon unchanged, so a recycled row can still show an
        // earlier ad's icon.
        if (image != null && image.isValid()) {
            Glide.with(this.context).load(image.getImageUrl()).into(mIcon);
        }
        //可根据广告类型，为交互区域设置不同提示信息
        Button button=mCreativeButton;
        // Each branch sets the visibility of all three buttons because rows are recycled and an
        // earlier ad may have left them in another state.
        switch (ad.getInteractionType()) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                // 下载类广告需要传入activity
                if(this.context instanceof  Activity){
                    // Passed only when the context is an Activity; otherwise the SDK gets no
                    // activity for the download.
                    ad.setActivityForDownloadApp((Activity) this.context);
                }

                // The button text for download ads is not set here; the download listener writes
                // it as the state changes. Stop and remove buttons are shown in this branch.
                button.setVisibility(View.VISIBLE);
                if (null != mStopButton) {
                    mStopButton.setVisibility(View.VISIBLE);
                }
                mRemoveButton.setVisibility(View.VISIBLE);

                bindDownloadListener(button, ad);
                // Routes stop and remove clicks to this ad's download controller.
                bindDownLoadStatusController(ad);
                break;
            case TTAdConstant.INTERACTION_TYPE_DIAL:
                button.setVisibility(View.VISIBLE);
                button.setText("立即拨打");
                if (null != mStopButton) {
                    mStopButton.setVisibility(View.GONE);
                }
                mRemoveButton.setVisibility(View.GONE);
                break;
            case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
            // Landing-page and browser ads share one branch and one label.
            case TTAdConstant.INTERACTION_TYPE_BROWSER:
                button.setVisibility(View.VISIBLE);
                button.setText("查看详情");
                if (null != mStopButton) {
                    mStopButton.setVisibility(View.GONE);
                }
                mRemoveButton.setVisibility(View.GONE);
                break;
            default:
                button.setVisibility(View.GONE);
                if (null != mStopButton) {
                    mStopButton.setVisibility(View.GONE);
                }
                mRemoveButton.setVisibility(View.GONE);
                // Unknown interaction types hide every button and show a toast.
                ToastUtils.showShortToastBottom(context, "交互类型异常");
        }
    }


    /**
     * 绑定下载监听
     *
     * @param adCreativeButton 与下载状态交互的按钮
     * @param ad               广告对象
     */
    private void bindDownloadListener(final Button adCreativeButton, TTFeedAd ad) {
        // Maps each download state (idle, active, paused, failed, finished, installed) to its own
        // label. Each label is written to the creative button and, if present, the stop button.
        // The SDK calls these methods as the state changes.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
                adCreativeButton.setText("开始下载");
                if(null != mStopButton){
                    mStopButton.setText("开始下载");
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                // Both branches write the same text, so the byte counts do not change the label.
                if (totalBytes <= 0L) {
                    adCreativeButton.setText("下载中...");
                } else {
                    adCreativeButton.setText("下载中...");
                }
                if(null != mStopButton){
                    mStopButton.setText("下载中");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                if (totalBytes <= 0L) {
                    adCreativeButton.setText("下载暂停" );
                } else {
                    adCreativeButton.setText("下载暂停");
                }
                if(null != mStopButton){
                    mStopButton.setText("下载暂停");
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                adCreativeButton.setText("重新下载");
                if(null != mStopButton){
                    mStopButton.setText("重新下载");
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                adCreativeButton.setText("点击安装");
                if(null != mStopButton){
                    mStopButton.setText("点击安装");
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                adCreativeButton.setText("点击打开");
                if(null != mStopButton){
                    mStopButton.setText("点击打开");
                }
            }

            // Returns true, so every callback goes on to update the labels.
            private boolean isValid() {
                return true;
            }
        };

        // Registering on the ad ties its state updates to the buttons captured above.
        ad.setDownloadListener(downloadListener);
    }


    /**
     * 绑定下载控制按钮点击监听
     *
     * @param ad 广告对象
     */
    private void bindDownLoadStatusController(TTFeedAd ad) {
        // Read once per bind and may be null, so both click handlers check it before use.
        DownloadStatusController mDownloadStatusController = ad.getDownloadStatusController();
        // setOnClickListener replaces any listener from a previous bind, so the buttons act on the
        // latest download ad.
        if (null != mStopButton)
            mStopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mDownloadStatusController) {
                        // Toggles the download state through the controller.
                        mDownloadStatusController.changeDownloadStatus();
                    }
                }
            });
        mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mDownloadStatusController) {
                    // Cancels the download through the same controller.
                    mDownloadStatusController.cancelDownload();
                }
            }
        });
    }


}
