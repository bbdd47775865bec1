/*
 * Shows one news article in a WebView and runs a timed reading reward for logged-in users
 * alongside a native ad banner. onCreate sets up the views and then asks the ad SDK for native
 * ads. Whether that ad request succeeds or fails, its callback calls request(), so the article
 * loads only after the ad result arrives. A successful article load can start requestNextRed(),
 * which drives the ProgressRed countdown. When the countdown finishes, a reward is claimed and the
 * next round is chained until the server's sequence is used up, while onPause and onResume stop
 * and restart the countdown.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.MainTopCountModel;
import com.qualeza.allpowerful.model.NewsDetailModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.CircleBarView;
import com.qualeza.allpowerful.view.ProgressRed;
import com.qualeza.allpowerful.view.ToastAmount;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：　新闻详情界面展示
 */
public class NewsDetailActivity extends BaseActivity {
    /**
     * Read from the "newsid" extra in onCreate and passed unchanged to
     * RequestService.getNewsDetail; it is null if the launching intent lacked the extra.
     */
    private String newsid;//新闻id
    private ProgressRed pr_newsdetail;//进度
    private WebView wv_newsdetail;//展示新闻
    private LinearLayout ll_newsdetail_wx;//分享微信好友
    private LinearLayout ll_newsdetail_circle;//分享朋友圈
    /**
     * True only while a reward countdown is running on pr_newsdetail; onPause and onResume check
     * it so they touch the progress view only after requestNextRed has started it.
     */
    private boolean isPRInit = false;//控制器初始化
    /**
     * Lets onResume skip the restart on the first resume, which follows onCreate before any
     * countdown can exist.
     */
    private boolean isFirst = true;//是否第一次加载
    private boolean isRequestFirstSuccess = false;//是否第一次请求成功

    private FrameLayout mBannerContainer;
    /**
     * Shared between setAdData, which assigns it, and mDownloadListener, which rewrites its label;
     * it stays null until an ad has been bound.
     */
    private Button mCreativeButton;
    /**
     * Declared and initialised but never read or written by the methods here.
     */
    private int adErrorCount = 0;

    /**
     * 跳转至详情界面
     *
     * @param context
     * @param newsid
     */
    public static void startToMe(Context context, String newsid) {
        // The "newsid" key must match the key that onCreate reads back with getStringExtra.
        Intent intent = new Intent();
        intent.putExtra("newsid", newsid);
        intent.setClass(context, NewsDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetail);
        addGlobalRedView();
        newsid = getIntent().getStringExtra("newsid");
        initView();
        // The ad request comes last because both of its callbacks call request(), so the article
        // text is fetched only once the ad result is known.
        requestAd("YOUR_AD_CODE_ID");
    }

    /***
     * 初始化界面
     */
    private void initView() {
        pr_newsdetail = (ProgressRed) findViewById(R.id.pr_newsdetail);
        wv_newsdetail = (WebView) findViewById(R.id.wv_newsdetail);
        ll_newsdetail_wx = (LinearLayout) findViewById(R.id.ll_newsdetail_wx);
        ll_newsdetail_circle = (LinearLayout) findViewById(R.id.ll_newsdetail_circle);
        mBannerContainer = (FrameLayout) this.findViewById(R.id.banner_container);

        // JavaScript and DOM storage are enabled so the server-supplied article HTML can run its
        // scripts; the default clients keep link navigation inside this WebView.
        wv_newsdetail.getSettings().setJavaScriptEnabled(true);//设定支持javascript
        wv_newsdetail.getSettings().setDomStorageEnabled(true);
        wv_newsdetail.setWebChromeClient(new WebChromeClient());
        wv_newsdetail.setWebViewClient(new WebViewClient());
        // Both share rows only record an analytics event, tagged friend or moment; no sharing call
        // is made from here.
        ll_newsdetail_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(Contacts.UM_action, Contacts.UM_action_friend);
                MobclickAgent.onEvent(NewsDetailActivity.this, Contacts.UM_newsshare, map);
            }
        });
        ll_newsdetail_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(Contacts.UM_action, Contacts.UM_action_moment);
                MobclickAgent.onEvent(NewsDetailActivity.this, Contacts.UM_newsshare, map);
            }
        });
    }

    /**
     * 请求数据
     */
    private void request() {
        // Callers are the two ad callbacks in requestAd, so this runs once per ad load attempt.
        RequestService.getNewsDetail(newsid, new BaseObserver<BaseModel<NewsDetailModel>>() {

            @Override
            protected void onSuccees(BaseModel<NewsDetailModel> newsDetailModelBaseModel) throws Exception {
                // The article HTML arrives as a string and is loaded with about:blank as its base
                // URL, so any relative links in it resolve against about:blank.
                wv_newsdetail.loadDataWithBaseURL("about:blank", newsDetailModelBaseModel.data.html, "text/html", "utf-8", null);
                // The reward flow starts only while isRequestFirstSuccess is false and the user is
                // logged in; this method never changes that flag.
                if (!isRequestFirstSuccess && hasLogin()) {
                    requestNextRed();
                }
            }

            @Override
            protected void onApiError(String code, String content) throws Exception {
                // Server-reported errors are shown as a toast, while onFail is left empty so
                // network failures produce no message.
                ToastUtils.showShortToastBottom(NewsDetailActivity.this, content);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    /**
     * 拉取红包数据
     */
    private void requestNextRed() {
        // The listener is installed before start() so the progressFinish callback is in place when
        // the countdown is started below.
        RequestService.nextRedFlow(Contacts.NewsDetailFlow, new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<NextRedModel> nextRedModelBaseModel) throws Exception {
                pr_newsdetail.setPRListener(new CircleBarView.OnAnimationListener() {
                    @Override
                    public void howTiChangeProgressColor(Paint paint, float cirRadio, float degree, float radius) {

                    }

                    @Override
                    public String howToChangeText(float interpolatedTime, float input, float totalTime) {
                        // Returning null leaves the text handling to ProgressRed; only
                        // progressFinish has any behaviour here.
                        return null;
                    }

                    @Override
                    public void progressFinish() {
                        // The reward is claimed only when the countdown completes;
                        // nextRedModelBaseModel is captured from the enclosing success callback to
                        // decide what follows.
                        RequestService.awardCurrentRed(Contacts.NewsDetailFlow, new BaseObserver<BaseModel<AwardCurrentRedModel>>() {
                            @Override
                            protected void onSuccees(BaseModel<AwardCurrentRedModel> awardCurrentRedModelBaseModel) throws Exception {
                                ToastAmount.showTips(NewsDetailActivity.this, "获得" + RedUtils.getAwardRedMessage(awardCurrentRedModelBaseModel.data.amount, awardCurrentRedModelBaseModel.data.awardType));
                                // For example, with sequenceNow 2 and sequenceTotal 5, 2 < 5 so
                                // another round is requested, and each new round calls
                                // setPRListener again to replace this listener; once sequenceNow
                                // equals the total, the bar is hidden and isPRInit is cleared so
                                // pause and resume no longer touch it.
                                if (nextRedModelBaseModel.data.sequenceNow < nextRedModelBaseModel.data.sequenceTotal) {
                                    requestNextRed();
                                } else {
                                    pr_newsdetail.setVisibility(View.GONE);
                                    isPRInit = false;
                                }
                                MainTopCountModel mainTopCountModel = new MainTopCountModel();
                                // The remaining count is total minus current, so 5 and 2 post 3.
                                // It is computed from the data captured before the award, and it
                                // is broadcast on the default EventBus for any subscriber.
                                mainTopCountModel.count = nextRedModelBaseModel.data.sequenceTotal - nextRedModelBaseModel.data.sequenceNow;
                                EventBus.getDefault().post(mainTopCountModel);
                            }

                            @Override
                            protected void onApiError(String code, String content) throws Exception {
                                ToastUtils.showShortToastBottom(NewsDetailActivity.this, content);
                            }

                            @Override
                            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                            }
                        });
                    }
                });
                pr_newsdetail.setVisibility(View.VISIBLE);
                // The server's timeLimit is multiplied by 1000, so a value of 15 becomes a
                // duration of 15000. The centre text shows current and total, such as "2/5".
                pr_newsdetail.start("已读", nextRedModelBaseModel.data.sequenceNow + "/" + nextRedModelBaseModel.data.sequenceTotal, 100, nextRedModelBaseModel.data.timeLimit * 1000);
                isPRInit = true;
            }

            @Override
            protected void onApiError(String code, String content) throws Exception {
                ToastUtils.showShortToastBottom(NewsDetailActivity.this, content);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    /**
     * Up to three native ads are requested at a 600x300 image size, but onNativeAdLoad binds only
     * the first one.
     */
    private void requestAd(String id){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id) //广告位id
                .setSupportDeepLink(true)
                .setNativeAdType(1)
                .setImageAcceptedSize(600, 300)
                .setAdCount(3) //请求广告数量为1到3条
                .build();
        //创建AdNative对象
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(this);
        adNativeLoader.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                // The SDK error message is shown, and the article is still loaded so that a failed
                // ad never blocks the news content.
                ToastUtils.showShortToastBottom(NewsDetailActivity.this, s);
                //界面加载
                request();
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // request() runs before the list is checked, so the article loads even when the
                // list is null, empty or starts with a null element.
                request();
                //加载第一条
                if(list == null || list.isEmpty() || list.get(0) == null){
                    return;
                }
                // Passing the container with attachToRoot false gives the inflated root layout
                // params from mBannerContainer without adding it yet; it is added by hand after
                // removeAllViews so that only one ad view is ever shown.
                View adView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.native_ad, mBannerContainer, false);
                if(adView == null){
                    return;
                }
                //清除之前的加载
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(adView);
                setAdData(adView, list.get(0));
            }
        });
    }

    /**
     * Binds title, description, images, dislike and the call-to-action button to the inflated ad
     * view. The view IDs used here must exist in the native_ad layout.
     */
    private void setAdData(View adView, TTNativeAd ad) {
        TextView titleText =  adView.findViewById(R.id.tv_native_ad_title);
        titleText.setText(ad.getTitle());
        //描述
        TextView contentText =  adView.findViewById(R.id.tv_native_ad_desc);
        contentText.setText(ad.getDescription());
        //dislike设置
        ImageView dislike =  adView.findViewById(R.id.img_native_dislike);

        bindDislikeAction(ad, dislike);

        //banner
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                ImageView mainImage =  adView.findViewById(R.id.iv_native_image);
                Glide.with(this).load(image.getImageUrl()).into(mainImage);
            }
        }
        //icon
        TTImage image = ad.getIcon();
        if (image != null && image.isValid()) {
            ImageView logoImage =  adView.findViewById(R.id.iv_native_icon);
            Glide.with(this).load(image.getImageUrl()).into(logoImage);
        }
        // Stored in the field so that mDownloadListener can rewrite its label as download progress
        // changes.
        mCreativeButton =  adView.findViewById(R.id.btn_native_creative);
        //根据广告的交互类型判断
        int interactionType = ad.getInteractionType();
        // Only the download case registers mDownloadListener. The landing-page and phone cases set
        // fixed labels, and any other type hides the button.
        switch (interactionType) {
            case 4:
                //下载类广告
                ad.setActivityForDownloadApp(this);//绑定dialog，使用该方法转化成功的dialog策略才能生效
                mCreativeButton.setVisibility(View.VISIBLE);
                ad.setDownloadListener(mDownloadListener); // 注册下载监听器
                break;
            case 2:
            case 3:
                //落地页转跳
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            case 5:
                //电话广告
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            default:
                mCreativeButton.setVisibility(View.GONE);
        }
        // 可以被点击的view, 点击后可以触发视频的播放或者下载，也可以是能点击的按钮（button类型）
        List<View> clickViewList = new ArrayList<>();///如果需要点击图文区域也能进行相应的点击事件处理，在此将ImageView添加到list内。
        // The whole ad root is registered as the click area, and the button is registered
        // separately as the creative area.
        clickViewList.add(adView);
        // 触发creative区域点击事件的view,除了上述View外，可能还包含获取到的其余view，如标题、描述等
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(mCreativeButton);
        // The cast requires the root of native_ad to be a ViewGroup; any other root type would
        // throw ClassCastException here.
        ad.registerViewForInteraction((ViewGroup) adView, clickViewList, creativeViewList, dislike, new TTNativeAd.AdInteractionListener() {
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
     * The dislike dialog may be null, so both the callback setup and the click handler check it; a
     * null dialog leaves the dislike icon inert.
     */
    private void bindDislikeAction(TTNativeAd ad, View dislikeView){
        TTAdDislike ttAdDislike = ad.getDislikeDialog(this);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    //清除广告的回调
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
            public void onClick(View view) {
                if (ttAdDislike != null)
                    ttAdDislike.showDislikeDialog();
            }
        });
    }

    /**
     * Each callback null-checks mCreativeButton because the button field is assigned only in
     * setAdData.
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
                // A non-positive total is shown as 0 to avoid dividing by zero.
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载中 percent: 0");
                } else {
                    // The arithmetic is long and integer, so it truncates: 250 of 1000 bytes gives
                    // 25, and 999 of 1000 gives 99.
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

    @Override
    public void onPause() {
        super.onPause();
        if (isPRInit && hasLogin()) {//如果调用了pr_newsdetail初始化，证明进入有金币流程，离开应该暂停动画
            // Stopping the countdown while the activity is hidden keeps the reading timer from
            // running in the background; onResume restarts it under the same conditions.
            pr_newsdetail.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hasLogin check matches onPause, so a logout between pause and resume leaves the
        // countdown stopped.
        if (!isFirst && isPRInit && hasLogin()) {
            pr_newsdetail.restart();
        }
        // Cleared after every resume, so only the first resume after onCreate skips the restart.
        isFirst = false;
    }
}
