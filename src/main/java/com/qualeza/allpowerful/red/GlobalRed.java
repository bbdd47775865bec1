/*
 * A RelativeLayout that drives a floating, draggable red-packet countdown and the two result
 * panels shown when the float is tapped. initView inflates both panels into this view and builds a
 * separate floating view wrapped in a SonnyJackDragView, placed from saved or screen-based
 * coordinates. firstStart and updateForResume load the next packet from SharedPreferences or fetch
 * it with getNextReadRequest; setTimeAndStart then shows the count and runs a one-second Timer
 * that decrements time on the UI thread. A tap by a logged-in user fetches the red list, then
 * either claims the packet through awardCurrentRedRequest (award panel, cache cleared, next packet
 * requested) or shows the progress panel. The static isNoNext flag, set when the server answers
 * code 2000, stops further next-packet requests.
 */
package com.qualeza.allpowerful.red;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.ly.tools.DensityUtils;
import com.ly.tools.ScreenUtils;
import com.ly.tools.SharedPreferencesUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.activity.BaseActivity;
import com.qualeza.allpowerful.adapter.RedFlowAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.model.RedsFromFlowListModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.SonnyJackDragView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Requires an Activity context: initView and startTimer cast context to Activity, and the float's
 * click handler casts it to BaseActivity.
 */
public class GlobalRed extends RelativeLayout {
    private Context context;
    public SonnyJackDragView sonnyJackDragView;//麒麟臂布局
    private ViewGroup globalFloat;//拖拽布局
    private TextView tv_globalfloat_time, tv_globalred_amount_award, tv_globalred_ok_award, tv_globalred_amount_noaward, tv_globalred_ok_noaward;
    private ImageView iv_globalfloat_time;
    private RelativeLayout rl_globalfloat_time, rl_globalred_award, rl_globalred_noaward;
    private RecyclerView rv_globalred_red_award, rv_globalred_red_noaward;

    private RedFlowAdapter redFlowAdapter_award;
    private RedFlowAdapter redFlowAdapter_noaward;

    /**
     * Remaining countdown, lowered by one on each one-second tick; saveTime writes it back into
     * nextRedModel.timeLimit.
     */
    private int time;
    /**
     * mTimer and mTask are always created and nulled together, and startTimer only schedules when
     * both are null, so at most one countdown runs per instance.
     */
    private Timer mTimer;
    private TimerTask mTask;

    private NextRedModel nextRedModel;//下一个红包的信息
    /**
     * Static, so once a 2000 response sets it every GlobalRed in the process stops requesting;
     * nothing here sets it back to false.
     */
    public static boolean isNoNext;

    private int sequenceTotal;//红包总数
    private int sequenceNow;//已领取红包
    private int defaultLeft;//拖拽开始坐标
    private int defaultTop;
    private List<RedsFromFlowListModel.Red> redList;



    public GlobalRed(Context context){
        this(context,null);
    }

    public GlobalRed(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, and initView runs immediately, so the context must already be an
     * Activity when the view is built.
     */
    public GlobalRed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The drag position defaults to 55dp from the right edge and 200dp from the bottom; for
     * example, if dip2px(55) gives 165 on a 1080px-wide screen, the left is 1080 - 165 = 915.
     */
    private void initView() {

        //拖拽位置
        defaultLeft = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 55);
        defaultTop = ScreenUtils.getScreenHeight((Activity) context) - DensityUtils.dip2px(context, 200);

        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the panels now attached under this layout.
        ViewGroup globalred = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_globalred, this, true);

        //全局红包
        tv_globalred_amount_award = (TextView) globalred.findViewById(R.id.tv_globalred_amount_award);
        tv_globalred_ok_award = (TextView) globalred.findViewById(R.id.tv_globalred_ok_award);
        tv_globalred_ok_noaward = (TextView) globalred.findViewById(R.id.tv_globalred_ok_noaward);
        rv_globalred_red_award = (RecyclerView) globalred.findViewById(R.id.rv_globalred_red_award);
        // Both red grids lay out six packets per row.
        rv_globalred_red_award.setLayoutManager(new GridLayoutManager(context, 6));
        // sequenceNow is still 0 at construction; refreshData passes the real value once a red
        // list arrives.
        redFlowAdapter_award = new RedFlowAdapter(context, sequenceNow, true);
        rv_globalred_red_award.setAdapter(redFlowAdapter_award);
        rl_globalred_award = (RelativeLayout) globalred.findViewById(R.id.rl_globalred_award);//有红包的布局
        // 拦截点击，不传给下层
        rl_globalred_award.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The OK buttons only hide their panel; no request is made.
        tv_globalred_ok_award.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_globalred_award.setVisibility(View.GONE);
            }
        });
        tv_globalred_ok_noaward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_globalred_noaward.setVisibility(View.GONE);
            }
        });
        // The OK listener set above reads this field only when clicked, which is after this
        // assignment.
        rl_globalred_noaward = (RelativeLayout) globalred.findViewById(R.id.rl_globalred_noaward);//没有红包的布局
        // Unlike the award backdrop, which swallows taps, tapping the no-award backdrop dismisses
        // it.
        rl_globalred_noaward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_globalred_noaward.setVisibility(View.GONE);
            }
        });
        tv_globalred_amount_noaward = (TextView) globalred.findViewById(R.id.tv_globalred_amount_noaward);
        rv_globalred_red_noaward = (RecyclerView) globalred.findViewById(R.id.rv_globalred_red_noaward);
        rv_globalred_red_noaward.setLayoutManager(new GridLayoutManager(context, 6));
        redFlowAdapter_noaward = new RedFlowAdapter(context, sequenceNow, false);
        rv_globalred_red_noaward.setAdapter(redFlowAdapter_noaward);

        //麒麟臂
        globalFloat = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_globalfloat, null);
        tv_globalfloat_time = (TextView) globalFloat.findViewById(R.id.tv_globalfloat_time);
        iv_globalfloat_time = (ImageView) globalFloat.findViewById(R.id.iv_globalfloat_time);
        rl_globalfloat_time = (RelativeLayout) globalFloat.findViewById(R.id.rl_globalfloat_time);

        globalFloat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //单独记录悬浮红包上的点击
                HashMap<String, String> map = new HashMap<>();
                map.put(Contacts.UM_action, Contacts.UM_action_click);
                MobclickAgent.onEvent(context, Contacts.UM_overall_money, map);

                // A visible iv_globalfloat_time means the countdown reached zero, so a tap claims
                // via getRedsFromFlowRequest(true); while counting down a tap only shows progress.
                // The claim path runs only while the no-award panel is hidden, the progress path
                // only while the award panel is hidden, so repeated taps on an open panel send
                // nothing.
                if (hasLogin()) {
                    if (iv_globalfloat_time.getVisibility() == View.VISIBLE) {//红包结束倒计时
                        if (rl_globalred_noaward.getVisibility() == View.GONE) {
                            getRedsFromFlowRequest(true);
                        }
                    } else if (rl_globalfloat_time.getVisibility() == View.VISIBLE) { //倒计时走
                        if (rl_globalred_award.getVisibility() == View.GONE) {
                            getRedsFromFlowRequest(false);
                        }
                    }
                } else {
                    // Not logged in: the tap is logged as a login event from this page and the
                    // login screen opens instead.
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put(Contacts.UM_page, Contacts.UM_page_overall_money);
                    MobclickAgent.onEvent(context, Contacts.UM_denglu, map1);

                    ((BaseActivity) context).startLoginActivity();
                }

            }
        });

        // A negative redLeft or redTop means no stored position, so the screen-based default
        // stays.
        if (BaseActivity.redLeft >= 0) defaultLeft = BaseActivity.redLeft;
        if (BaseActivity.redTop >= 0) defaultTop = BaseActivity.redTop;


        // The float is 50dp square and snaps to the nearest edge after dragging.
        sonnyJackDragView = new SonnyJackDragView.Builder().setActivity((Activity) context)
                .setDefaultLeft(defaultLeft)
                .setDefaultTop(defaultTop)
                .setNeedNearEdge(true)
                .setSize(DensityUtils.dip2px(context, 50))
                .setView(globalFloat)
                .build();

    }

    /**
     * A cached model counts as valid only when timeLimit >= 0 and sequenceTotal > 0; for example,
     * timeLimit 0 with sequenceTotal 3 is valid, so setTime(0) shows the claim icon at once and no
     * timer starts.
     */
    public void firstStart() {
        nextRedModel = SharedPreferencesUtils.get(context, Contacts.SP_FILENAME_NextRedModel, NextRedModel.class);
        if (nextRedModel == null || nextRedModel.timeLimit < 0 || nextRedModel.sequenceTotal <= 0) { //无红包,或没有保存下次红包
            if (!isNoNext) {
                getNextReadRequest();
            }
        } else {
            sequenceNow = nextRedModel.sequenceNow;
            setTimeAndStart(nextRedModel.timeLimit);//设置上次保存的时间
        }
    }

    //app回到前台
    public void updateForResume() {
        // Reapplies the stored drag position; the float's layout params must be
        // FrameLayout.LayoutParams or the cast fails.
        if (BaseActivity.redLeft >= 0) defaultLeft = BaseActivity.redLeft;
        if (BaseActivity.redTop >= 0) defaultTop = BaseActivity.redTop;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sonnyJackDragView.getDragView().getLayoutParams();
        layoutParams.leftMargin = defaultLeft;
        layoutParams.topMargin = defaultTop;
        sonnyJackDragView.getDragView().setLayoutParams(layoutParams);

        nextRedModel = SharedPreferencesUtils.get(context, Contacts.SP_FILENAME_NextRedModel, NextRedModel.class);
        // As in firstStart, an invalid cache fetches the next packet, so a screen created after
        // login (nothing cached yet) starts its countdown too.
        if (nextRedModel != null && nextRedModel.timeLimit >= 0 && nextRedModel.sequenceTotal > 0) {
            // Restores the claimed count from the cache so the red grids mark progress correctly
            // after resume.
            sequenceNow = nextRedModel.sequenceNow;
            setTimeAndStart(nextRedModel.timeLimit);//设置上次保存的时间
        } else if (!isNoNext) {
            getNextReadRequest();
        }
    }

    public boolean hasLogin() {
        // Logged in means a cached LoginInfoModel exists with a non-empty token.
        LoginInfoModel loginInfoModel = SharedPreferencesUtils.get(context, Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
        if (loginInfoModel != null && loginInfoModel != null && !TextUtils.isEmpty(loginInfoModel.token)) {
            return true;
        }
        return false;
    }


    //领取前的红包状态
    public void getRedsFromFlowRequest(final boolean isFromAward) {
        // Always refreshes redList first so either panel shows the current sequence; true goes on
        // to claim, false only shows progress. API errors toast the message and network failures
        // are dropped without feedback.
        RequestService.getRedsFromFlow(Contacts.GlobalRedFlow, new BaseObserver<BaseModel<RedsFromFlowListModel>>() {
            @Override
            protected void onSuccees(BaseModel<RedsFromFlowListModel> t) {
                // Assumes the response carries data; a null data here would throw inside the
                // callback.
                redList = t.data.redList;
                if (isFromAward) {
                    awardCurrentRedRequest();
                } else {
                    showNoAwardView();
                }
            }

            @Override
            protected void onApiError(String code, String msg) {
                ToastUtils.showShortToastBottom(context, msg);
            }

            @Override
            protected void onFail(Throwable t, boolean isNetWorkError) {

            }
        });
    }

    //显示没有红包布局
    public void showNoAwardView() {
        // When redList is null or empty the grid is hidden, but the panel itself is still shown.
        if (redList != null && redList.size() > 0) {
            rv_globalred_red_noaward.setVisibility(View.VISIBLE);
            redFlowAdapter_noaward.refreshData(redList, sequenceNow);
        } else {
            rv_globalred_red_noaward.setVisibility(View.GONE);
        }
        rl_globalred_noaward.setVisibility(View.VISIBLE);//最后显示主布局

    }


    //显示有红包布局
    public void showAwardView(String amount, int awardType) {
        // Sets the award text before revealing the panel; the grid follows the same null-or-empty
        // rule as showNoAwardView.
        tv_globalred_amount_award.setText("获得" + RedUtils.getAwardRedMessage(amount, awardType
        ));

        if (redList != null && redList.size() > 0) {
            rv_globalred_red_award.setVisibility(View.VISIBLE);
            redFlowAdapter_award.refreshData(redList, sequenceNow);
        } else {
            rv_globalred_red_award.setVisibility(View.GONE);
        }
        rl_globalred_award.setVisibility(View.VISIBLE);//最后显示主布局
    }

    //抢红包
    public void awardCurrentRedRequest() {
        // On success the award panel opens, then the cache is cleared before the next request, so
        // a restart before that request returns finds no cache and fetches anew instead of
        // replaying the claimed packet.
        RequestService.awardCurrentRed(Contacts.GlobalRedFlow, new BaseObserver<BaseModel<AwardCurrentRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<AwardCurrentRedModel> t) {
                AwardCurrentRedModel awardCurrentRedModel = t.data;
                showAwardView(awardCurrentRedModel.amount, awardCurrentRedModel.awardType);

                nextRedModel = null;
                SharedPreferencesUtils.clearAll(context, Contacts.SP_FILENAME_NextRedModel);//清除的缓存
                getNextReadRequest();//请求下一个红包
            }

            @Override
            protected void onApiError(String code, String msg) {
                ToastUtils.showShortToastBottom(context, msg);
            }

            @Override
            protected void onFail(Throwable t, boolean isNetWorkError) {

            }
        });
    }

    //下一个红包
    public void getNextReadRequest() {
        // Success copies the sequence counts, starts the countdown and caches the model. Code 2000
        // means no next packet: the flag is set, the cache cleared, the timer stopped and the
        // float hidden. Other API errors only toast.
        RequestService.nextRedFlow(Contacts.GlobalRedFlow, new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<NextRedModel> t) throws Exception {
                nextRedModel = t.data;
                sequenceNow = nextRedModel.sequenceNow;
                sequenceTotal = nextRedModel.sequenceTotal;
                setTimeAndStart(nextRedModel.timeLimit);
                // Runs after setTimeAndStart, so time already equals the new timeLimit and the
                // cached copy holds the full count.
                saveTime();//缓存下次红包
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                if (code.equals("2000")) {
                    //没有下一个红包
                    isNoNext = true;
                    nextRedModel = null;
                    SharedPreferencesUtils.clearAll(context, Contacts.SP_FILENAME_NextRedModel);
                    stopTimer();
                    hideFloat();//隐藏
                }
                ToastUtils.showShortToastBottom(context, msg);
            }

            @Override
            protected void onFail(Throwable t, boolean isNetWorkError) throws Exception {
                // Network failures retry every 5000ms with no limit, via a Handler bound to the
                // thread running onFail.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNextReadRequest();
                    }
                }, 5000);
            }
        });
    }


    public void hideFloat() {
        globalFloat.setVisibility(View.GONE);
    }

    public void showFloat() {
        globalFloat.setVisibility(View.VISIBLE);
    }


    /**
     * Updates the float label and the no-award panel's text. A positive time shows the countdown;
     * zero or less swaps to the claim icon and logs an analytics event, which fires once when a
     * tick reaches 0 and again on each setTimeAndStart with a limit of 0 or less.
     */
    public void setTime(int i) {
        time = i;
        tv_globalfloat_time.setText(RedUtils.getShowTime(time, true));
        tv_globalred_amount_noaward.setText("红包倒计时：" + RedUtils.getShowTime(time, false));
        // Every call shows the float again, so hideFloat lasts only until the next setTime.
        showFloat();
        if (time > 0) {
            rl_globalfloat_time.setVisibility(View.VISIBLE);
            iv_globalfloat_time.setVisibility(View.GONE);

        } else {
            //单独记录悬浮红包可领取的显示
            HashMap<String, String> map = new HashMap<>();
            map.put(Contacts.UM_action, Contacts.UM_action_detachable);
            MobclickAgent.onEvent(context, Contacts.UM_overall_money, map);
            rl_globalfloat_time.setVisibility(View.GONE);
            iv_globalfloat_time.setVisibility(View.VISIBLE);
        }
    }

    //结束倒计时
    public void stopTimer() {
        // Does nothing when no countdown is running; otherwise cancels and clears both, letting
        // startTimer create a fresh pair.
        if (mTimer != null && mTask != null) {
            mTimer.cancel();
            mTask.cancel();
            mTimer = null;
            mTask = null;
        }
    }

    //开启倒计时
    public void startTimer() {
        // Starts nothing if a countdown already runs or time is 0 or less. The first tick comes
        // after 1s, then every 1s; for example, time 3 shows 2, 1 and 0, then stops.
        if (mTimer == null && mTask == null && time > 0) {
            mTimer = new Timer();
            mTask = new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() { // UI thread
                        @Override
                        public void run() {
                            time--;
                            setTime(time);

                            if (time <= 0) {

                                stopTimer();
                            }

                        }
                    });
                }
            };

            mTimer.schedule(mTask, 1000, 1000);
        }

    }

    /**
     * Also makes this layout visible. setTime runs first so startTimer sees the new value, and
     * stopTimer in between makes a new limit replace any running countdown; a limit of 0 leaves no
     * timer running.
     */
    public void setTimeAndStart(int time) {
        setVisibility(View.VISIBLE);
        setTime(time);
        stopTimer();
        startTimer();
    }

    /**
     * Writes the current remaining count into timeLimit and caches the model, so a later
     * firstStart or updateForResume resumes from that count; with no model loaded, nothing is
     * saved.
     */
    public void saveTime() {
        if (nextRedModel != null) {
            nextRedModel.timeLimit = time;
            SharedPreferencesUtils.set(context, Contacts.SP_FILENAME_NextRedModel, nextRedModel);
        }
    }


}
