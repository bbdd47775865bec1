/*
 * Runs a navigation screen with three parts: a timed "speed up" button, grouped app grids built
 * from the shared MainActivity.appListfModels, and one native ad shown in a banner container.
 * onCreateView inflates the layout, then runs initView, which wires the button, requests the ad
 * and calls initList. It also registers a package broadcast receiver, which onDestroyView
 * unregisters. When an install names a package found in the shared lists, the receiver marks that
 * entry present, reports its task through request and refreshes every grid. The ad goes from
 * requestAd to setAdData, which fills the views, binds the dislike dialog and sends download
 * progress to mCreativeButton.
 */
package com.qualeza.allpowerful.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.activity.BaseActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.adapter.AppListAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.NavigationRecyclerView;
import com.qualeza.allpowerful.view.ToastAmount;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NavigationFragment extends Fragment {

    private ImageView iv_navigation_speed;
    private LinearLayout ll_navigation;
    private TextView tv_navigation_speed;
    private FrameLayout mBannerContainer;
    private Button mCreativeButton;

    /**
     * Time of the last accepted speed-up tap, in seconds since the epoch. It starts at 0, so the
     * first tap always passes the 30-second check.
     */
    long speedTime;
    private View view;

    /**
     * Set by initList once the grids are built, so later calls add no duplicate groups. It stays
     * true for the life of this fragment instance.
     */
    public boolean isInitAlready = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be assigned before initView runs, because every lookup there and in initList
        // goes through it.
        view = inflater.inflate(R.layout.fragment_navigation, container, false);
        initView();
        // Pairs with the unregisterReceiver call in onDestroyView, which uses the same hosting
        // activity.
        registerInstallAppBroadcastReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mInstallAppBroadcastReceiver);
    }

    private void registerInstallAppBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        //安装app广播
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        //替换app广播
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        //移除app广播
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        //接收的是安装Package，故使用addDataScheme()
        intentFilter.addDataScheme("package");
        // Registered on the hosting activity rather than the fragment, so it keeps receiving until
        // onDestroyView removes it.
        getActivity().registerReceiver(mInstallAppBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mInstallAppBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Only ACTION_PACKAGE_ADDED with a data URI is acted on. Replaced and removed
            // broadcasts pass the filter but fall through here. getSchemeSpecificPart strips the
            // "package:" scheme and leaves the package name.
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED) && intent.getData() != null) {
                //接收安装广播
                String packageName = intent.getData().getSchemeSpecificPart();
                String taskId = "";
                boolean jihuo = false;
                if (MainActivity.appListfModels == null) {
                    return;
                }
                // The break leaves only the inner loop, so every group is still scanned. If the
                // package appears in several groups, each match is marked exist, and taskId ends
                // up from the last one found.
                for (int i = 0; i < MainActivity.appListfModels.size(); i++) {
                    for (int j = 0; j < MainActivity.appListfModels.get(i).applist.size(); j++) {
                        if (packageName.equals(MainActivity.appListfModels.get(i).applist.get(j).packageName)) {
                            taskId = MainActivity.appListfModels.get(i).applist.get(j).downloadTaskId;
                            MainActivity.appListfModels.get(i).applist.get(j).exist = true;
                            jihuo = true;
                            break;
                        }
                    }
                }
                if (jihuo) {
                    request(taskId, packageName);
                    // This relies on initList having added child i from appListfModels.get(i),
                    // with the RecyclerView at index 1 of each layout_app root. The null check
                    // skips the refresh when initList has not built the list yet.
                    for (int i = 0; ll_navigation != null && i < ll_navigation.getChildCount(); i++) {
                        RecyclerView recyclerView = (RecyclerView) ((ViewGroup) ll_navigation.getChildAt(i)).getChildAt(1);
                        ((AppListAdapter) recyclerView.getAdapter()).refreshData(MainActivity.appListfModels.get(i).applist);
                    }
                }
            }
        }
    };

    public void request(String taskId, String packageName) {
        // When the user is not logged in, the exist flags and grids are still updated by the
        // receiver, but no task request is sent.
        if (!((BaseActivity) getActivity()).hasLogin()) {
            return;
        }
        RequestService.doTaskPackage(taskId, packageName, new BaseObserver<BaseModel<DoTaskModel>>() {
            @Override
            protected void onSuccees(BaseModel<DoTaskModel> data) throws Exception {
                // Only a positive amount shows a reward toast. Network failures and API errors are
                // ignored without any message.
                if (data.data.amount > 0) {
                    ToastAmount.showTips(getActivity(), "获得" + RedUtils.getAwardRedMessage(data.data.amount + "", data.data.awardType));
                }
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }

            @Override
            protected void onApiError(String apiErrorCode, String apiErrorMsg) throws Exception {

            }
        });
    }

    public void initView() {
        tv_navigation_speed = view.findViewById(R.id.tv_navigation_speed);
        iv_navigation_speed = view.findViewById(R.id.iv_navigation_speed);
        mBannerContainer = view.findViewById(R.id.banner_container);
        iv_navigation_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are throttled to one per 30 seconds. For example, with speedTime at 1000, a
                // tap at 1020 gives 20 < 30 and only shows the toast, while a tap at 1031 starts a
                // new run.
                if ((System.currentTimeMillis() / 1000) - speedTime < 30) {
                    ToastUtils.showShortToastBottom(getActivity(), "手机已优化致最佳状态");
                    return;
                }
                // The button stays disabled until the completion runnable re-enables it, which
                // stops overlapping worker threads.
                iv_navigation_speed.setEnabled(false);
                speedTime = System.currentTimeMillis() / 1000;
                final Activity activity = getActivity();
                // The worker raises total from its current value to 100 in steps of 50 ms, so a
                // run from 0 takes about 5 seconds. It posts each new percentage to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            while (total < 100) {

                                Thread.sleep(50);
                                total++;

                                // View updates must run on the main thread. The text reads total
                                // when this runnable executes, not when it was posted.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_navigation_speed.setText("加速中..." + total + "%");
                                    }
                                });
                            }
                            // total is reset on the UI thread after the loop, so the next run
                            // counts from 0 again.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    total = 0;
                                    iv_navigation_speed.setEnabled(true);
                                    tv_navigation_speed.setText("");
                                    // nextInt(30) yields a number from 0 to 29 for the message.
                                    ToastUtils.showShortToastBottom(activity, "加速完成，共释放" + new Random().nextInt(30) + "mb内存");
                                }
                            });
                        } catch (InterruptedException e) {
                            // If the thread is interrupted, the loop stops without posting the
                            // completion runnable, so the button stays disabled and total keeps
                            // its value.
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });

        requestAd("YOUR_AD_CODE_ID");
        initList();
    }

    public void initList() {
        // Returns when the list is already built, the app models are not loaded, or the view is
        // not inflated. Because the method is public and guarded, a later call made after
        // appListfModels is set builds the list exactly once.
        if (isInitAlready || MainActivity.appListfModels == null || view == null)
            return;
        isInitAlready = true;
        ll_navigation = view.findViewById(R.id.ll_navigation);
        // Adds one layout_app section per model, in model order, with its type name as title and a
        // five-column grid. The receiver depends on this index order.
        for (int i = 0; i < MainActivity.appListfModels.size(); i++) {
            ViewGroup root_app = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.layout_app, ll_navigation, false);
            TextView tv_apptypename = root_app.findViewById(R.id.tv_apptypename);
            NavigationRecyclerView rl_app = root_app.findViewById(R.id.rl_app);
            tv_apptypename.setText(MainActivity.appListfModels.get(i).typeName);
            rl_app.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            AppListAdapter adapter = new AppListAdapter(getActivity());
            rl_app.setAdapter(adapter);
            adapter.refreshData(MainActivity.appListfModels.get(i).applist);
            ll_navigation.addView(root_app);
        }
    }

    /**
     * 请求广告
     */
    private void requestAd(final String mCodeId) {
        // Requests a single native ad with images sized 640x100 and deep links allowed.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId) //广告位id
                .setSupportDeepLink(true)
                .setNativeAdType(1)
                .setImageAcceptedSize(640, 100)
                .setAdCount(1)
                .build();


        TTAdSdk.getAdManager().createAdNative(getContext()).loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                // The SDK's error message is shown directly as a toast.
                ToastUtils.showShortToastBottom(getContext(), s);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // Only the first ad in the list is used.
                if (list.get(0) == null) {
                    return;
                }

                LayoutInflater inflater = LayoutInflater.from(getContext());
                View mExpressView = inflater.inflate(R.layout.native_ad, mBannerContainer, false);
                if (mExpressView == null) {
                    return;
                }

                // Clearing the container first means a new load replaces any ad already shown
                // instead of stacking on it.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(mExpressView);
                setAdData(mExpressView, list.get(0));
            }
        });
    }


    private void setAdData(View mNativeAdLayout, TTNativeAd ad) {
        // 1, 设置广告标题
        TextView mTvTitle = mNativeAdLayout.findViewById(R.id.tv_native_ad_title);
        mTvTitle.setText(ad.getTitle());
        //2, 设置广告信息描述
        TextView mTvDesc = mNativeAdLayout.findViewById(R.id.tv_native_ad_desc);
        mTvDesc.setText(ad.getDescription());
        //3, 广告关闭icon
        ImageView mIvDislike = mNativeAdLayout.findViewById(R.id.img_native_dislike);
        //为"关闭"按钮绑定dislike事件
        bindDislikeAction(ad, mIvDislike);


        //4, 获取广告图片素材
        List<TTImage> imageList = ad.getImageList();
        // Only the first image is used, and only if the SDK reports it valid. Otherwise
        // iv_native_image keeps its layout default.
        if (imageList != null && !imageList.isEmpty()) {
            TTImage image = imageList.get(0);
            if (image != null && image.isValid()) {

                ImageView mIvImage = mNativeAdLayout.findViewById(R.id.iv_native_image);
                Glide.with(this).load(image.getImageUrl()).into(mIvImage);
            }
        }
        //5, 为Icon图像赋值
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            ImageView ivIcon = mNativeAdLayout.findViewById(R.id.iv_native_icon);
            Glide.with(this).load(icon.getImageUrl()).into(ivIcon);
        }

        //6, 根据交互类型设置创意按钮
        mCreativeButton = mNativeAdLayout.findViewById(R.id.btn_native_creative);
        // The interaction type decides the creative button. Type 4 binds the activity and
        // mDownloadListener, whose callbacks then set the label. Types 2 and 3 show a details
        // label, type 5 shows a call label, and any other value hides the button.
        switch (ad.getInteractionType()) {
            case 4:
                ad.setActivityForDownloadApp(getActivity());
                mCreativeButton.setVisibility(View.VISIBLE);
                //绑定下载监听
                ad.setDownloadListener(mDownloadListener);
                break;
            case 2:
            case 3:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            case 5:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            default:
                mCreativeButton.setVisibility(View.GONE);
        }


        //7, 将参与交互相关的view放入数组
        List<View> creativeViewList = new ArrayList<>();
        // The whole ad layout is passed as the creative view and the button as the click view. The
        // dislike icon is passed separately, so the SDK handles each kind of click.
        creativeViewList.add(mNativeAdLayout);
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(mCreativeButton);
        ad.registerViewForInteraction((ViewGroup) mNativeAdLayout, creativeViewList, clickViewList, mIvDislike, new TTNativeAd.AdInteractionListener() {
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
    }

    /**
     * total is shared by the speed-up worker thread and the UI runnables it posts.
     */
    int total = 0;
    /**
     * 下载监听器
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            if (mCreativeButton != null) {
                mCreativeButton.setText("开始下载");
            }

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载中 percent: 0");
                } else {
                    // Integer percent that truncates. For example, 2,500,000 of 10,000,000 bytes
                    // gives 25. The totalBytes <= 0 branch above avoids dividing by zero.
                    mCreativeButton.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载暂停 percent: 0");
                } else {
                    mCreativeButton.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("重新下载");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击安装");
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击打开");
            }
        }
    };

    /**
     * 设置关闭按钮的点击
     */
    private void bindDislikeAction(TTNativeAd ad, View dislikeView) {
        // The dialog is fetched once per ad. If the SDK returns null, the dislike icon click does
        // nothing.
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(getActivity());
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    //用户选择不喜欢原因后，移除广告展示
                    mBannerContainer.removeAllViews();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onRefuse() {
                }
            });
        }
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }
}
