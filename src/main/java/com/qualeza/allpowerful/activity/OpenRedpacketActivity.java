/*
 * Shows a red packet reward screen: the packet opens after a rewarded ad, and the reward can be
 * doubled after a second ad. startToMe passes a type and a level. onCreate reads them, binds views
 * and click handlers, registers the ad listeners, preloads ads, then shows only the closed
 * envelope. The open ad's reward calls requestRedpacketMoney, and a successful response hides the
 * envelope and shows the money or the coin panel. That response's reqId is kept in mRequestId and
 * sent with the doubling request, whose success closes the activity; any close button may show an
 * interstitial or full-screen ad first.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.heytap.bubble.R;
import com.seldanix.bubble.DataCollection;
import com.seldanix.bubble.dataStore.CustomData;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.util.TextUtil;
import com.qualeza.allpowerful.ads.AdsData;
import com.qualeza.allpowerful.ads.AdsManager;
import com.qualeza.allpowerful.ads.IAdListener;
import com.qualeza.allpowerful.anim.ViewYAnimation;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BubbleBaseModel;
import com.qualeza.allpowerful.model.BubbleRedPacket;
import com.qualeza.allpowerful.model.BubbleWallet;
import com.qualeza.allpowerful.service.RequestService;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds three panels, and only one of them is meant to be visible at a time: the closed envelope,
 * the opened money envelope and the opened coin panel.
 */
public class OpenRedpacketActivity extends BaseActivity {
    /**
     * Values for the "type" extra; they choose the ad placements and the title text, and decide
     * whether an opened packet adds check-in progress.
     */
    public static final int TYPE_BUBBLE_REDPACKET = 0;
    public static final int TYPE_LEVELPASS_REDPACKET = 1;

    private LinearLayout closed_envelope;
    private LinearLayout opened_envelope;
    private LinearLayout opened_coin_envelope;

    private ImageView open_redpacket;
    private ImageView btn_envelope_close;
    private ImageView btn_opened_envelope_close;
    private ImageView btn_opened_coin_close;

    private TextView tv_get_redpacket;
    private TextView redpacket_daily_checkin;
    private TextView tv_earning;
    private TextView tv_coin_earning;
    private TextView tv_redpacket_savings;

    private Button tv_double_earning;
    private Button tv_coin_double_earning;

    private int mType;
    /**
     * Level passed by the caller and sent with every open request; it is -1 when the extra is
     * absent.
     */
    private int mLevel;
    /**
     * Request id from the latest successful open response, sent back as req_id by the doubling
     * request. It is null until the first success and is cleared in onDestroy.
     */
    private String mRequestId;

    /**
     * Kept as fields so the click handlers set showOnLoad on the same instances that are
     * registered with AdsManager.
     */
    private RedPacketListener m_OpenRedpacketListener;
    private RedPacketDoubleListener m_DoubleRedPacketListener;

    /**
     * Starts the activity from any Context; type should be one of the TYPE_ constants, and level
     * goes to the server unchanged.
     */
    public static void startToMe(Context context, int type, int level) {
        Intent startIntent = new Intent();
        startIntent.setClass(context, OpenRedpacketActivity.class);
        startIntent.putExtra("type", type);
        startIntent.putExtra("level", level);
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_redpacket);

        Bundle bundle = getIntent().getExtras();
        // A missing type falls back to level-pass, and a missing level falls back to -1.
        mType = bundle.getInt("type", TYPE_LEVELPASS_REDPACKET);
        mLevel = bundle.getInt("level", -1);
        mRequestId = null;

        // Views must be bound before initEvent attaches listeners to them, and mType must already
        // be read because initAds and initParams branch on it.
        initView();
        initEvent();

        initAds();

        initParams();

        // Forces the starting state to the closed envelope with both opened panels hidden,
        // whatever visibility the layout declares.
        if (closed_envelope.getVisibility() != View.VISIBLE) {
            closed_envelope.setVisibility(View.VISIBLE);
        }
        if (opened_envelope.getVisibility() != View.GONE) {
            opened_envelope.setVisibility(View.GONE);
        }
        if (opened_coin_envelope.getVisibility() != View.GONE) {
            opened_coin_envelope.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAds() {
        AdsData.AdPlacement redPacketPlacement;
        if (mType == TYPE_BUBBLE_REDPACKET) {
            redPacketPlacement = AdsData.AdPlacement.R_DROP_REDPACKET;
        } else {
            redPacketPlacement = AdsData.AdPlacement.R_LEVELPASS_REDPACKET;
        }
        AdsData.AdPlacement redPacketDoublePlacement;
        if (mType == TYPE_BUBBLE_REDPACKET) {
            redPacketDoublePlacement = AdsData.AdPlacement.R_DROP_REDPACKET_DOUBLE;
        } else {
            redPacketDoublePlacement = AdsData.AdPlacement.R_LEVELPASS_REDPACKET_DOUBLE;
        }

        AdsManager adsManager = AdsManager.getInstance();
        m_OpenRedpacketListener = new RedPacketListener();
        m_DoubleRedPacketListener = new RedPacketDoubleListener();
        // Listeners are registered before any load, so a load that finishes later reaches onLoaded
        // and can honour a pending showOnLoad.
        adsManager.setListener(AdsData.AdType.REWARDED, redPacketPlacement, m_OpenRedpacketListener);
        adsManager.setListener(AdsData.AdType.REWARDED, redPacketDoublePlacement, m_DoubleRedPacketListener);

        CustomData customData = BubbleGame.getGame().getCustomData();
        // Interstitial and full-screen ads are preloaded only when the custom number is above 4,
        // the same point at which showClosedAds stops returning early (below 5).
        if (customData.getCustomNum() > 4) {
            if (!adsManager.isLoaded(AdsData.AdType.INTERSTITIAL, AdsData.AdPlacement.INTERSTITIAL)) {
                adsManager.load(AdsData.AdType.INTERSTITIAL, AdsData.AdPlacement.INTERSTITIAL);
            }
            if (!adsManager.isLoaded(AdsData.AdType.FULLSCREENVIDEO, AdsData.AdPlacement.FULLSCREEN)) {
                adsManager.load(AdsData.AdType.FULLSCREENVIDEO, AdsData.AdPlacement.FULLSCREEN);
            }
        }

        // Both rewarded placements are loaded up front so that a first tap can usually show its ad
        // at once.
        if (!adsManager.isLoaded(AdsData.AdType.REWARDED, redPacketPlacement)) {
            adsManager.load(AdsData.AdType.REWARDED, redPacketPlacement);
        }
        if (!adsManager.isLoaded(AdsData.AdType.REWARDED, redPacketDoublePlacement)) {
            adsManager.load(AdsData.AdType.REWARDED, redPacketDoublePlacement);
        }
    }

    private void initView() {
        closed_envelope = (LinearLayout) findViewById(R.id.ll_redpacket_envelope);
        open_redpacket = (ImageView) findViewById(R.id.iv_open_redpacket);
        btn_envelope_close = (ImageView) findViewById(R.id.iv_close_envelope_close);
        tv_get_redpacket = (TextView) findViewById(R.id.tv_get_redpacket);
        redpacket_daily_checkin = (TextView) findViewById(R.id.tv_redpacket_daily_checkin);

        opened_envelope = (LinearLayout) findViewById(R.id.ll_open_envelope);
        btn_opened_envelope_close = (ImageView) findViewById(R.id.iv_open_envelope_close);
        tv_earning = (TextView) findViewById(R.id.tv_redpacket_earning);
        tv_redpacket_savings = (TextView) findViewById(R.id.tv_redpacket_savings);
        tv_double_earning = (Button) findViewById(R.id.tv_redpacket_double_earning);

        opened_coin_envelope = (LinearLayout) findViewById(R.id.ll_open_coin);
        btn_opened_coin_close = (ImageView) findViewById(R.id.iv_open_coin_close);
        tv_coin_earning = (TextView) findViewById(R.id.tv_coin_earning);
        tv_coin_double_earning = (Button) findViewById(R.id.tv_coin_double_earning);
    }

    private void initEvent() {
        open_redpacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRedpacket();
            }
        });
        btn_envelope_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before finish on every close button; below custom number 5 it shows nothing
                // and the screen just closes.
                showClosedAds();
                finish();
            }
        });
        btn_opened_envelope_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClosedAds();
                finish();
            }
        });
        // Shared by both double buttons. If the double ad cannot show now, showOnLoad makes
        // RedPacketDoubleListener.onLoaded show it when this load completes.
        View.OnClickListener doubleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsData.AdPlacement redPacketDoublePlacement;
                if (mType == TYPE_BUBBLE_REDPACKET) {
                    redPacketDoublePlacement = AdsData.AdPlacement.R_DROP_REDPACKET_DOUBLE;
                } else {
                    redPacketDoublePlacement = AdsData.AdPlacement.R_LEVELPASS_REDPACKET_DOUBLE;
                }

                if (!AdsManager.getInstance().show(AdsData.AdType.REWARDED, redPacketDoublePlacement)) {
                    m_DoubleRedPacketListener.showOnLoad = true;
                    AdsManager.getInstance().load(AdsData.AdType.REWARDED, redPacketDoublePlacement);
                }
            }
        };
        tv_double_earning.setOnClickListener(doubleClickListener);
        btn_opened_coin_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClosedAds();
                finish();
            }
        });
        tv_coin_double_earning.setOnClickListener(doubleClickListener);
    }

    private void initParams() {
        CustomData customData = BubbleGame.getGame().getCustomData();
        if (mType == TYPE_LEVELPASS_REDPACKET) {
            tv_get_redpacket.setText("你获得一个过关红包");
            // Shows the check-ins still needed out of 10; with progress 3 the format argument is
            // 7.
            String tips = String.format(getResources().getString(R.string.redpacket_daily_checkin), 10 - customData.getCheckinProgress());
            redpacket_daily_checkin.setText(tips);
            redpacket_daily_checkin.setVisibility(View.VISIBLE);
        } else {
            tv_get_redpacket.setText("你获得一个红包");
            redpacket_daily_checkin.setVisibility(View.INVISIBLE);
        }

        BubbleWallet wallet = DataCollection.get().wallet;
        if (wallet != null) {
            // balanceFen is in fen, so a balance of 1234 becomes 12.34f before formatting; nothing
            // is written when the wallet is null.
            String tips = String.format(getResources().getString(R.string.redpacket_savings), wallet.balanceFen * 1.f / 100);
            tv_redpacket_savings.setText(tips);
        }
    }

    private void setupMoney(int money) {
        Spannable span = new SpannableString(TextUtil.formatMoneyByCents(money) + "元");
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(48, true);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The size span (48, dip) and the bold span both cover every character except the last, so
        // the trailing 元 keeps the view's normal style.
        span.setSpan(absoluteSizeSpan, 0, span.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(styleSpan, 0, span.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_earning.setText(span);

        // Refreshes the savings line because onSuccees adds the bonus to the wallet just before
        // calling this method.
        BubbleWallet wallet = DataCollection.get().wallet;
        if (wallet != null) {
            String tips = String.format(getResources().getString(R.string.redpacket_savings), wallet.balanceFen * 1.f / 100);
            tv_redpacket_savings.setText(tips);
        }
    }

    private void setupCoin(int coin) {
        // The int coin count is passed to %s and prints as a plain decimal number.
        String tips = String.format("恭喜获得%s金币奖励", coin);
        tv_coin_earning.setText(tips);
    }

    /**
     * Starts the bounce and asks for the open ad; no money is requested here, only from
     * RedPacketListener.onRewarded.
     */
    private void openRedpacket() {
        // Loops until a successful response clears it. An API error or failure also clears it so
        // the packet can be tapped again.
        ViewYAnimation animation = new ViewYAnimation(700);
        animation.setRepeatCount(Animation.INFINITE);
        open_redpacket.startAnimation(animation);

        AdsData.AdPlacement redPacketPlacement;
        if (mType == TYPE_BUBBLE_REDPACKET) {
            redPacketPlacement = AdsData.AdPlacement.R_DROP_REDPACKET;
        } else {
            redPacketPlacement = AdsData.AdPlacement.R_LEVELPASS_REDPACKET;
        }
        // When the ad is not ready, the flag lets onLoaded show it once this load finishes.
        if (!AdsManager.getInstance().show(AdsData.AdType.REWARDED, redPacketPlacement)) {
            m_OpenRedpacketListener.showOnLoad = true;
            AdsManager.getInstance().load(AdsData.AdType.REWARDED, redPacketPlacement);
        }
    }

    /**
     * Called with false and a null reqId to open the packet, or with true and mRequestId to double
     * it. The coin count is read once here and reused in the success handler.
     */
    private void requestRedpacketMoney(final boolean isDouble, final String reqId) {
        long coin = BubbleGame.getGame().getGameData().getCoinNum();

        Map<String, Object> params = new HashMap<>();
        params.put("scene", "100");
        params.put("level", mLevel);
        params.put("coin", coin);
        params.put("is_double", isDouble ? 1 : 0);
        // req_id goes out only when an id is present; the open request never sends one.
        if (!TextUtils.isEmpty(reqId)) {
            params.put("req_id", reqId);
        }
        Gdx.app.log("OpenRedPacket", "requestRedpacketMoney");
        RequestService.bubOpenRedpacket(params, new BaseObserver<BubbleBaseModel<BubbleRedPacket>>() {
            @Override
            protected void onSuccees(BubbleBaseModel<BubbleRedPacket> stringBaseModel) throws Exception {
                Gdx.app.log("OpenRedPacket", "requestRedpacketMoney onSuccees");
                // A response without data, or with a nonzero code, changes nothing here, so the
                // envelope and its animation stay as they are.
                if (stringBaseModel != null && stringBaseModel.data != null && stringBaseModel.code == 0) {
                    int bonus = stringBaseModel.data.bonus;
                    int type = stringBaseModel.data.bonusType;
                    // Overwritten on every success and read later by
                    // RedPacketDoubleListener.onRewarded.
                    mRequestId = stringBaseModel.data.reqId;
                    if (open_redpacket.getVisibility() == View.VISIBLE) {
                        open_redpacket.clearAnimation();
                    }
                    closed_envelope.setVisibility(View.GONE);
                    // An opened level-pass packet counts toward the day's check-in; its doubling
                    // does not count again.
                    if (mType == TYPE_LEVELPASS_REDPACKET && TextUtils.isEmpty(reqId)) {
                        BubbleGame.getGame().getCustomData().addCheckinProgress();
                    }
                    // bonusType 1 is money in fen, added to the local wallet before setupMoney
                    // reads it. Type 2 is coins. Any other value leaves all three panels hidden,
                    // because the closed envelope is already gone.
                    if (type == 1) {
                        BubbleWallet wallet = DataCollection.get().wallet;
                        if (wallet != null) {
                            wallet.balanceFen += bonus;
                        }
                        setupMoney(bonus);
                        opened_envelope.setVisibility(View.VISIBLE);
                    } else if (type == 2) {
                        // The new total is the count read before the request plus the bonus: 500
                        // and 40 give 540. The count is not read again at this point.
                        BubbleGame.getGame().getGameData().setCoinNum(coin + bonus);
                        setupCoin(bonus);
                        opened_coin_envelope.setVisibility(View.VISIBLE);
                    }

                    // Only a doubling request carries a reqId, so a doubled reward closes the
                    // screen right after the balances are updated.
                    if (!TextUtils.isEmpty(reqId)) {
                        finish();
                    }
                }
            }

            @Override
            protected void onApiError(String apiCode, String error) throws Exception {
                Gdx.app.log("OpenRedPacket", "requestRedpacketMoney onApiError");
                // Stops the bounce so the packet can be tapped again; the panels stay unchanged.
                open_redpacket.clearAnimation();
                Toast.makeText(OpenRedpacketActivity.this, "红包领取失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFail(Throwable e, boolean isNetworkError) throws Exception {
                Gdx.app.log("OpenRedPacket", "requestRedpacketMoney onFail");
                // Handles a failed network call the same way as an API error.
                open_redpacket.clearAnimation();
                Toast.makeText(OpenRedpacketActivity.this, "红包领取失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the stored id so it is not kept past this screen.
        mRequestId = null;
    }

    /**
     * Shows nothing while the custom number is below 5. Otherwise the close counter chooses which
     * ad type to try first, and the other type is tried when the first one cannot show.
     */
    private void showClosedAds() {
        CustomData customData = BubbleGame.getGame().getCustomData();
        if (customData.getCustomNum() < 5) {
            return;
        }

        // The post-increment compares the old value. The first close sees 0 and the second sees 1,
        // so both try full-screen first. From the third close, the value is 2 or more, so
        // interstitial is tried first. The counter lives on the object DataCollection.get()
        // returns, so it keeps counting across openings of this screen.
        if (DataCollection.get().closeRedpacketCount++ > 1) {
            if (!AdsManager.getInstance().show(AdsData.AdType.INTERSTITIAL, AdsData.AdPlacement.INTERSTITIAL)) {
                AdsManager.getInstance().show(AdsData.AdType.FULLSCREENVIDEO, AdsData.AdPlacement.FULLSCREEN);
            }
        } else {
            if (!AdsManager.getInstance().show(AdsData.AdType.FULLSCREENVIDEO, AdsData.AdPlacement.FULLSCREEN)) {
                AdsManager.getInstance().show(AdsData.AdType.INTERSTITIAL, AdsData.AdPlacement.INTERSTITIAL);
            }
        }
    }

    /**
     * Listener for the open ad. A tap on a not-ready ad sets showOnLoad, and nothing in this class
     * clears it again.
     */
    private class RedPacketListener implements IAdListener {
        public boolean showOnLoad;

        @Override
        public void onAdOpen() {

        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onRewarded() {
            // Only the reward callback requests money; the other callbacks here do nothing.
            requestRedpacketMoney(false, null);
        }

        @Override
        public void onAdSkipped() {

        }

        @Override
        public void onAdShowFail(int code) {
        }

        @Override
        public void onLoaded() {
            // Shows the open ad for this type only when a tap is waiting on the load.
            if (showOnLoad) {
                AdsData.AdPlacement redPacketPlacement;
                if (mType == TYPE_BUBBLE_REDPACKET) {
                    redPacketPlacement = AdsData.AdPlacement.R_DROP_REDPACKET;
                } else {
                    redPacketPlacement = AdsData.AdPlacement.R_LEVELPASS_REDPACKET;
                }
                AdsManager.getInstance().show(AdsData.AdType.REWARDED, redPacketPlacement);
            }
        }

        @Override
        public void onLoadFailed(int code) {

        }
    }

    /**
     * Listener for the doubling ad, registered on the double placement that matches mType.
     */
    private class RedPacketDoubleListener implements IAdListener {
        public boolean showOnLoad = false;

        @Override
        public void onAdOpen() {

        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onRewarded() {
            // Sends the reqId stored by the first success as the doubling key. Before any success
            // it is null, and req_id is left out.
            requestRedpacketMoney(true, mRequestId);
        }

        @Override
        public void onAdSkipped() {

        }

        @Override
        public void onAdShowFail(int code) {
        }

        @Override
        public void onLoaded() {
            // Shows the double ad once loaded, but only after a double button found it not ready.
            if (showOnLoad) {
                AdsData.AdPlacement redPacketDoublePlacement;
                if (mType == TYPE_BUBBLE_REDPACKET) {
                    redPacketDoublePlacement = AdsData.AdPlacement.R_DROP_REDPACKET_DOUBLE;
                } else {
                    redPacketDoublePlacement = AdsData.AdPlacement.R_LEVELPASS_REDPACKET_DOUBLE;
                }
                AdsManager.getInstance().show(AdsData.AdType.REWARDED, redPacketDoublePlacement);
            }
        }

        @Override
        public void onLoadFailed(int code) {
        }
    }

}
