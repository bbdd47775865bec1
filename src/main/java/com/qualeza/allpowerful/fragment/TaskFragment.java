/*
 * Shows the logged-in user's task screen. Once the host activity reports a login, the fragment
 * requests a native ad, the user's balances, two banner lists and a one-yuan withdrawal offer. The
 * task list is fetched only after the ad request answers, whether it succeeds or fails. The task
 * response is split into daily, new and sign-in groups: buildView turns the daily and new tasks
 * into rows, and the first sign-in task becomes a strip of day cells in buildSign. hasRequest
 * records whether the loads were issued, so onResume repeats them only while it is still false and
 * the user is now logged in.
 */
package com.qualeza.allpowerful.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ly.tools.DensityUtils;
import com.ly.tools.ScreenUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.activity.BaseActivity;
import com.qualeza.allpowerful.activity.FeedBackActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.MyBalanceActivity;
import com.qualeza.allpowerful.activity.WithdrawActivity;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.OneMoneyModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.model.TaskBannerListModel;
import com.qualeza.allpowerful.model.TaskListModel;
import com.qualeza.allpowerful.model.TaskModel;
import com.qualeza.allpowerful.model.UserInfoModel;
import com.qualeza.allpowerful.model.WXCodeModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.service.TaskService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.MoneyUtils;
import com.qualeza.allpowerful.tool.RedUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Requires its host activity to be a BaseActivity, because refreshTask, onResume and the login tap
 * all cast getActivity() to it.
 */
public class TaskFragment extends Fragment {
    private TextView tv_task_cash;
    private TextView tv_task_gold;
    /**
     * The ll_task_main_* layouts wrap whole sections and are shown or hidden per response, while
     * ll_task_daily, ll_task_new and ll_task_sign are the inner containers that are emptied and
     * refilled with inflated rows.
     */
    private LinearLayout ll_task_main_sign;
    private TextView tv_task_sign_do;
    private LinearLayout ll_task_main_daily;
    private LinearLayout ll_task_main_new;
    private LinearLayout ll_task_daily;
    private LinearLayout ll_task_new;
    private LinearLayout ll_task_sign;
    /**
     * Connecting line under the sign-in cells; buildSign sets its width from the screen width and
     * the number of cells.
     */
    private View view_sign_line;
    /**
     * Shown only after requestOneMoney succeeds; any API error or transport failure hides it.
     */
    private LinearLayout ll_task_1yuan;
    private TextView tv_task_1yuan;
    private LinearLayout ll_task_1yuan_click;
    private TextView tv_task_1yuantixian;
    /**
     * Login prompt, made visible by refreshTask when no user is logged in and hidden again by
     * onResume once a login is detected.
     */
    private LinearLayout rl_task_login;
    private TextView tv_task_login;
    private LinearLayout ll_task_balance;






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        // initView ends by calling refreshTask, so network requests start while the view is still
        // being created.
        initView(view);
        return view;
    }
    private void initView(View view){
        ll_task_1yuan = (LinearLayout) view.findViewById(R.id.ll_task_1yuan);
        tv_task_1yuan = (TextView) view.findViewById(R.id.tv_task_1yuan);
        ll_task_1yuan_click = (LinearLayout) view.findViewById(R.id.ll_task_1yuan_click);
        tv_task_1yuantixian = (TextView) view.findViewById(R.id.tv_task_1yuantixian);
        rl_task_login = (LinearLayout) view.findViewById(R.id.rl_task_login);
        tv_task_login = (TextView) view.findViewById(R.id.tv_task_login);

        rl_task_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Must be bound before refreshTask runs at the end of initView, because the ad load
        // callback adds its view to this container.
        mBannerContainer = (FrameLayout) view.findViewById(R.id.banner_container);
        tv_task_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a login event tagged with the task page before handing off to the
                // activity's login screen.
                HashMap<String, String> map = new HashMap<>();
                map.put(Contacts.UM_page, Contacts.UM_page_task);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_denglu, map);
                ((BaseActivity) getActivity()).startLoginActivity();
            }
        });

        ll_task_balance = (LinearLayout) view.findViewById(R.id.ll_task_balance);
        ll_task_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which entry was tapped (the account page) under the task event, then
                // opens the balance screen.
                HashMap<String, String> map = new HashMap<>();
                map.put(Contacts.UM_page, Contacts.UM_page_zhanghu);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_task, map);

                MyBalanceActivity.startToMe(getActivity());
            }
        });
        tv_task_cash = (TextView) view.findViewById(R.id.tv_task_cash);
        tv_task_gold = (TextView) view.findViewById(R.id.tv_task_gold);
        ll_task_main_sign = (LinearLayout) view.findViewById(R.id.ll_task_main_sign);
        tv_task_sign_do = (TextView) view.findViewById(R.id.tv_task_sign_do);
        ll_task_main_daily = (LinearLayout) view.findViewById(R.id.ll_task_main_daily);
        ll_task_main_new = (LinearLayout) view.findViewById(R.id.ll_task_main_new);
        ll_task_daily = (LinearLayout) view.findViewById(R.id.ll_task_daily);
        ll_task_new = (LinearLayout) view.findViewById(R.id.ll_task_new);
        ll_task_sign = (LinearLayout) view.findViewById(R.id.ll_task_sign);
        view_sign_line = (View) view.findViewById(R.id.view_sign_line);


        // Every view field above must be bound before this call, since the request callbacks it
        // starts write to those fields.
        refreshTask();

    }
    /**
     * Becomes true once the four requests have been issued for a logged-in user, and false when
     * refreshTask finds nobody logged in.
     */
    private boolean hasRequest =false;
    /**
     * Public entry point for reloading. When logged in, it issues the ad, user info, banner and
     * one-yuan requests in that order. The task list itself follows from the ad callback. When
     * logged out, it shows the login prompt and clears hasRequest, so the next onResume after a
     * login loads everything.
     */
    public void refreshTask(){
        if(((BaseActivity)getActivity()).hasLogin()) {
            // The ad request also drives the task list, because both its error and its success
            // callbacks call reqeust().
            requestAd("YOUR_AD_CODE_ID");
            requestInfo();
            requestBanner();
            requestOneMoney();
            hasRequest =true;
        }else {
            rl_task_login.setVisibility(View.VISIBLE);
            hasRequest =false;
        }
    }

    private void requestOneMoney() {
        // Fetches the one-yuan offer; the row's visibility follows the outcome.
        RequestService.getAdviseTaskInf(new BaseObserver<BaseModel<OneMoneyModel>>() {
            @Override
            protected void onSuccees(BaseModel<OneMoneyModel> t) throws Exception {
                ll_task_1yuan.setVisibility(View.VISIBLE);
                // The click listener is attached only on success, so the row opens the withdraw
                // screen only after a response has filled its text.
                tv_task_1yuan.setText(t.data.text);
                ll_task_1yuan_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(Contacts.UM_page, Contacts.UM_page_tixian);
                        MobclickAgent.onEvent(getActivity(), Contacts.UM_task, map);
                        WithdrawActivity.startToMe(getActivity());
                    }
                });

            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                // API errors and network failures are treated alike: the offer row is hidden.
                ll_task_1yuan.setVisibility(View.GONE);

            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                ll_task_1yuan.setVisibility(View.GONE);


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreateView. If refreshTask already
        // ran for a logged-in user, hasRequest is true and nothing is sent twice.
        if(!hasRequest &&((BaseActivity)getActivity()).hasLogin()) {
            // Hides the prompt that refreshTask showed while the user was logged out, because a
            // login has happened since.
            rl_task_login.setVisibility(View.GONE);
            requestAd("YOUR_AD_CODE_ID");
            requestInfo();
            requestBanner();
            requestOneMoney();
            hasRequest =true;
        }
    }

    /**
     * 通过数据填充view
     * @param taskLayout 待填充的layout
     * @param dataList 列表
     */
   public void buildView(LinearLayout taskLayout, List<TaskModel> dataList) {
            // Clearing first makes repeated calls replace the rows instead of appending a second
            // copy.
            taskLayout.removeAllViews();

            for (int i = 0; i < dataList.size(); i++) {
                // Inflated without a parent, so the row gets default layout params when addView
                // adds it to taskLayout.
                ViewGroup layout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_task, null, false);
                LinearLayout ll_task_title = layout.findViewById(R.id.ll_task_title);
                LinearLayout ll_task_des = layout.findViewById(R.id.ll_task_des);
                TextView tv_task_title = layout.findViewById(R.id.tv_task_title);
                LinearLayout ll_task_amount_coin = layout.findViewById(R.id.ll_task_amount_coin);
                LinearLayout ll_task_amount_money = layout.findViewById(R.id.ll_task_amount_money);
                LinearLayout ll_task_amount_other = layout.findViewById(R.id.ll_task_amount_other);
                TextView tv_task_amount_coin = layout.findViewById(R.id.tv_task_amount_coin);
                TextView tv_task_amount_money = layout.findViewById(R.id.tv_task_amount_money);
                TextView tv_task_des = layout.findViewById(R.id.tv_task_des);
                TextView tv_task_btn = layout.findViewById(R.id.tv_task_btn);

                tv_task_title.setText(dataList.get(i).taskName);
                tv_task_des.setText(dataList.get(i).des);
                tv_task_btn.setText(dataList.get(i).butName);
                // amountExp holds either one award value or pipe-separated tiers, and amountIndex
                // picks the current tier. For example, "10|20|30" with amountIndex 1 gives "20".
                // amountIndex must be within the split array's range.
                String currAwardNum=dataList.get(i).amountExp;
                if(!TextUtils.isEmpty(dataList.get(i).amountExp)){
                    if(dataList.get(i).amountExp.contains("|")){//多阶梯
                        // String.split takes a regular expression, so the pipe is escaped to split
                        // on the literal character.
                        String[] list = dataList.get(i).amountExp.split("\\|");
                        currAwardNum=list[dataList.get(i).amountIndex];
                    }

                    // awardType 1 shows the coin amount and any other value shows the money
                    // amount. Both are formatted through RedUtils.getAwardRedMessage with a "+"
                    // prefix.
                    if(dataList.get(i).awardType==1){
                        //领取的是金币
                        ll_task_amount_coin.setVisibility(View.VISIBLE);
                        ll_task_amount_money.setVisibility(View.GONE);
                        ll_task_amount_other.setVisibility(View.GONE);
                        tv_task_amount_coin.setText("+"+ RedUtils.getAwardRedMessage(currAwardNum,dataList.get(i).awardType));
                    }else {
                        ll_task_amount_coin.setVisibility(View.GONE);
                        ll_task_amount_money.setVisibility(View.VISIBLE);
                        ll_task_amount_other.setVisibility(View.GONE);
                        tv_task_amount_money.setText("+"+RedUtils.getAwardRedMessage(currAwardNum, dataList.get(i).awardType));
                    }
                }else {
                    // With no award value, both amount rows are hidden and the "other" row is
                    // shown instead.
                    ll_task_amount_coin.setVisibility(View.GONE);
                    ll_task_amount_money.setVisibility(View.GONE);
                    ll_task_amount_other.setVisibility(View.VISIBLE);
                }
                // Anonymous listeners can only capture effectively final locals, so the index is
                // copied and dataList is read again by that index when the tap happens.
                final int finalI = i;
                ll_task_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the title toggles the description. The analytics event fires
                        // only when it expands, with the expand action and the task id joined by
                        // "-".
                        if (ll_task_des.getVisibility() == View.GONE) {
                            HashMap map =new HashMap();
                            map.put(Contacts.UM_action, Contacts.UM_action_zhankai+"-"+dataList.get(finalI).taskid);
                            MobclickAgent.onEvent(getActivity(), Contacts.UM_dotask, map);

                            ll_task_des.setVisibility(View.VISIBLE);
                        } else {
                            ll_task_des.setVisibility(View.GONE);
                        }

                    }
                });
                tv_task_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap map =new HashMap();
                        map.put(Contacts.UM_action, Contacts.UM_action_quwancheng+"-"+dataList.get(finalI).taskid);
                        MobclickAgent.onEvent(getActivity(), Contacts.UM_dotask, map);

                        // The SubBug task id opens the feedback screen. Every other task is handed
                        // to a new TaskService built from the model and its id.
                        if(Contacts.SubBug.equals(dataList.get(finalI).taskid)){//提交bug
                            FeedBackActivity.startToMe(getActivity(),dataList.get(finalI).taskid);
                        }else {
                            new TaskService(dataList.get(finalI), getActivity(), dataList.get(finalI).taskid, null).start(null);
                        }
                    }
                });
                // The button is disabled only when the task can't be done and isn't marked always
                // clickable. The MainRead entry that reqeust adds sets both flags, so it stays
                // enabled.
                if (!dataList.get(i).canDo && !dataList.get(i).canAlwaysClick) {
                    tv_task_btn.setEnabled(false);
                    tv_task_btn.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_answer_btn_noenable));
                } else {
                    tv_task_btn.setEnabled(true);
                    tv_task_btn.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_answer_btn));
                }
                taskLayout.addView(layout);
            }

    }

    /**
     * 签到
     */
    public void buildSign(TaskModel model) {
        // Only a pipe-separated amountExp builds the strip. A single value or an empty one leaves
        // the sign section's visibility as it was.
        if(!TextUtils.isEmpty(model.amountExp) && model.amountExp.contains("|")){
            String[] list = model.amountExp.split("\\|");
            // Old day cells are removed so a refresh doesn't append a second strip.
            ll_task_sign.removeAllViews();

            for (int i=0;i<list.length;i++ ){
                ViewGroup layout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.view_sign, null, false);
                // The cell is added before its layout params are read. A view inflated with a null
                // parent has none until addView gives it LinearLayout.LayoutParams, which the cast
                // below relies on. Width 0 with weight 1 then splits the row equally.
                ll_task_sign.addView(layout);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                params.width=0;
                params.weight=1;
                layout.setLayoutParams(params);

                RelativeLayout rl_view_sign = layout.findViewById(R.id.rl_view_sign);
                TextView tv_view_sign_day = layout.findViewById(R.id.tv_view_sign_day);
                TextView tv_view_sign = layout.findViewById(R.id.tv_view_sign);
                ImageView iv_view_sign = layout.findViewById(R.id.iv_view_sign);
                tv_view_sign.setText(list[i]);

                // Cell state: the cell at amountIndex is claimable when canDo is true, lower
                // indexes are claimed and get the grey icon, and the rest show their day number.
                // For 7 tiers with amountIndex 2 and canDo true, cells 0 and 1 are claimed, cell 2
                // is claimable, and cells 3 to 6 show 4 to 7 days. If canDo is false, cell 2 shows
                // "3天".
                if(model.canDo&&model.amountIndex==i){//可签到
                    tv_view_sign_day.setText("可领取");
                }else if(i<model.amountIndex) {//已签到
                    tv_view_sign_day.setText("已领取");
                    iv_view_sign.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.icon_checkin_grey));
                }else {
                    tv_view_sign_day.setText((i+1)+"天");
                }


            }
            ViewGroup.LayoutParams params = view_sign_line.getLayoutParams();
            // Available width is the screen width minus 20dp of margins, and each cell gets an
            // equal share of it.
            float viewWidth=ScreenUtils.getScreenWidth(getActivity())- DensityUtils.dip2px(getActivity(),20);//屏幕宽度减去边距
            float everyWidth=viewWidth/list.length;//均分的view宽度
            float lineWidth=DensityUtils.dip2px(getActivity(),40);//线的宽度

            // The expression reduces to viewWidth minus everyWidth, which is the distance from the
            // first cell's centre to the last one's. For example, 1000px over 7 cells gives
            // everyWidth 142.86 and a line of 857px after the int cast truncates.
            params.width= (int) (viewWidth-(everyWidth-lineWidth)/2*2-lineWidth);//实际线的宽度
            view_sign_line.setLayoutParams(params);

            // The sign button shows only when today's sign-in can still be done.
            if(!model.canDo){
                tv_task_sign_do.setVisibility(View.GONE);
            }else {
                tv_task_sign_do.setVisibility(View.VISIBLE);
            }
            tv_task_sign_do.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap map =new HashMap();
                    map.put(Contacts.UM_page, Contacts.UM_page_qiandao);
                    MobclickAgent.onEvent(getActivity(), Contacts.UM_task, map);

                    // Submits the "sign" task. On success the button is hidden and a
                    // RefreshTaskModel is posted on the default EventBus. On error nothing
                    // changes, so the button stays visible.
                    RequestService.doTask("sign", new BaseObserver<BaseModel<DoTaskModel>>() {
                        @Override
                        protected void onSuccees(BaseModel<DoTaskModel> t) throws Exception {
                            tv_task_sign_do.setVisibility(View.GONE);
                            EventBus.getDefault().post(new RefreshTaskModel());
                        }

                        @Override
                        protected void onApiError(String code, String msg) throws Exception {

                        }

                        @Override
                        protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                        }
                    });
                }
            });

            ll_task_main_sign.setVisibility(View.VISIBLE);
        }
    }
    private void requestBanner() {

        // Banner position "1". Entries pointing at TUIA_AD_URL_BY_SERVER are kept only if
        // MainActivity.tuiaAdDataModel exists and has an activityUrl.
        RequestService.getBanner("1", new BaseObserver<BaseModel<TaskBannerListModel>>() {
            @Override
            protected void onSuccees(BaseModel<TaskBannerListModel> t) throws Exception {
                if(t.data.list!=null &&t.data.list.size()!=0){
                    for(int i=0;i<t.data.list.size();i++){
                        if(t.data.list.get(i).jumpUrl.equals(Contacts.TUIA_AD_URL_BY_SERVER)
                        &&(MainActivity.tuiaAdDataModel==null || TextUtils.isEmpty(MainActivity.tuiaAdDataModel.activityUrl))){
                            // The i-- keeps the element that shifts into slot i from being
                            // skipped. In [A, T, B], removing T at index 1 steps back to 0, and
                            // the loop's increment then reaches B.
                            t.data.list.remove(i);
                            i--;
                        }
                    }

                    List<String> mNetImageList=new ArrayList<>();
                    for(int i=0;i<t.data.list.size();i++){
                        // Surviving TUIA_AD_URL_BY_SERVER entries take their image from
                        // MainActivity.tuiaAdDataModel, which the filter above guarantees is
                        // present.
                        if(t.data.list.get(i).jumpUrl.equals(Contacts.TUIA_AD_URL_BY_SERVER)) {//推啊
                            t.data.list.get(i).imgUrl=MainActivity.tuiaAdDataModel.imageUrl;
                        }
                       mNetImageList.add(t.data.list.get(i).imgUrl);

                    }

                }
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {

            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });

        // Banner position "2" collects image URLs without any filtering.
        RequestService.getBanner("2", new BaseObserver<BaseModel<TaskBannerListModel>>() {
            @Override
            protected void onSuccees(BaseModel<TaskBannerListModel> t) throws Exception {
                if(t.data.list!=null &&t.data.list.size()!=0){
                    List<String> mNetImageList=new ArrayList<>();
                    for(int i=0;i<t.data.list.size();i++){
                        mNetImageList.add(t.data.list.get(i).imgUrl);
                    }
                }
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {

            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });


    }

    /**
     * Delegates WeChat binding to a TaskService built with no task model or task id.
     */
    public void bindWx(WXCodeModel model) {
        TaskService  taskService = new TaskService(null, getActivity(), null, null);
        taskService.bindWx(model);
    }


    /**
     * Loads every task group. It is called only from the ad callbacks in requestAd, so it runs
     * after the ad request answers.
     */
    public void reqeust(){
        RequestService.getAllTask(new BaseObserver<BaseModel<TaskListModel>>() {
            @Override
            protected void onSuccees(BaseModel<TaskListModel> t) throws Exception {
                if (t.data.dailyTaskList != null && t.data.dailyTaskList.size() > 0) {
                    // When MainActivity.mainHasShow is set, a home-reading task with the MainRead
                    // id is appended to the end of the daily list. It has both canDo and
                    // canAlwaysClick set, so its button stays enabled.
                    if(MainActivity.mainHasShow) {
                        TaskModel mainTask = new TaskModel();
                        mainTask.butName = "前往";
                        mainTask.taskName = "首页阅读";
                        mainTask.des = "认真阅读首页咨询，每分钟均可获得极速币奖励";
                        mainTask.taskid = Contacts.MainRead;
                        mainTask.canAlwaysClick = true;
                        mainTask.canDo = true;
                        t.data.dailyTaskList.add(mainTask);
                    }

                    // Same removal rule as the banners, keyed on h5Url. The isEmpty check comes
                    // first, so tasks without an h5Url, including the appended one, are kept.
                    for(int i=0;i<t.data.dailyTaskList.size();i++){
                        if(!TextUtils.isEmpty(t.data.dailyTaskList.get(i).h5Url)
                        &&t.data.dailyTaskList.get(i).h5Url.equals(Contacts.TUIA_AD_URL_BY_SERVER)
                        &&(MainActivity.tuiaAdDataModel==null || TextUtils.isEmpty(MainActivity.tuiaAdDataModel.activityUrl))){
                            t.data.dailyTaskList.remove(i);
                            i--;
                        }
                    }

                    buildView(ll_task_daily, t.data.dailyTaskList);
                } else {
                    ll_task_main_daily.setVisibility(View.GONE);
                }


                if (t.data.newTaskList != null && t.data.newTaskList.size() > 0) {
                    // New-user tasks get rows only when the list is non-empty; otherwise their
                    // section is hidden.
                    buildView(ll_task_new, t.data.newTaskList);
                } else {
                    ll_task_main_new.setVisibility(View.GONE);
                }


                if (t.data.signTaskList != null && t.data.signTaskList.size() > 0) {
                    // Only the first sign-in task is used to build the strip.
                    buildSign(t.data.signTaskList.get(0));
                } else {
                    ll_task_main_sign.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                // API errors show the server's message as a toast, while transport failures are
                // silent.
                ToastUtils.showShortToastBottom(getContext(), msg);


            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    public void requestInfo() {
        RequestService.getUserInf(new BaseObserver<BaseModel<UserInfoModel>>() {
            @Override
            protected void onSuccees(BaseModel<UserInfoModel> t) throws Exception {
                // Cash goes through MoneyUtils.getMoney and gold is shown as sent. Concatenating
                // with "" turns both into Strings, so setText never takes its resource-id overload
                // even for an int value.
                tv_task_cash.setText(""+ MoneyUtils.getMoney(t.data.cashBala));
                tv_task_gold.setText(""+t.data.goldBala);
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                Log.e("","");

            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    /**------------------------------------------------广告位**/
    private FrameLayout mBannerContainer;
    /**
     * Holds the creative button of the ad bound most recently by setAdData, so the download
     * listener can relabel it. It stays null until an ad is bound.
     */
    private Button mCreativeButton;
    /**
     * Shared download listener. Each callback relabels mCreativeButton only if an ad has already
     * been bound.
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
                // A non-positive total avoids dividing by zero. Otherwise the long division
                // truncates: 2,500,000 of 10,000,000 bytes shows 25.
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载中 percent: 0");
                } else {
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
        public void onInstalled(String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击打开");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击安装");
            }
        }
    };

    /**
     * 请求穿山甲广告
     */
    private void requestAd(String adId) {
        // Asks for a single native ad with deep-link support and an accepted image size of 600 by
        // 150.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setNativeAdType(1)
                .setImageAcceptedSize(600, 150)
                .setAdCount(1)
                .build();
        //请求广告，加载到广告后，拿到广告素材自定义渲染
        TTAdSdk.getAdManager().createAdNative(getContext()).loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                // Even on an ad error, the task list is still loaded after the toast.
                ToastUtils.showShortToastBottom(getContext(), message);
                reqeust();
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // The task list is requested before any check on the ads, so it loads even when
                // the ad can't be shown. The list must contain at least one element for get(0).
                reqeust();
                if (ads.get(0) == null) {
                    return;
                }
                View view = LayoutInflater.from(getContext()).inflate(R.layout.native_ad, mBannerContainer, false);
                if (view == null) {
                    return;
                }
                // The container is cleared first, so it holds at most one ad view.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(view);
                setAdData(view, ads.get(0));
            }
        });
    }

    /**
     * Fills the inflated ad view with title, description, main image and icon. It then wires the
     * dislike button, labels the creative button by interaction type, and registers the views with
     * the ad SDK, which handles clicks from then on.
     */
    private void setAdData(View view, TTNativeAd ad) {
        TextView title = view.findViewById(R.id.tv_native_ad_title);
        title.setText(ad.getTitle());
        TextView description = view.findViewById(R.id.tv_native_ad_desc);
        description.setText(ad.getDescription());
        //关闭按钮
        ImageView closeView = view.findViewById(R.id.img_native_dislike);
        bindDislikeAction(ad, closeView);
        // Only the first image is used, and only when the SDK reports it valid. Glide.with(this)
        // ties the load to the fragment's lifecycle.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                ImageView adImage = view.findViewById(R.id.iv_native_image);
                Glide.with(this).load(image.getImageUrl()).into(adImage);
            }
        }
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            ImageView adIcon = view.findViewById(R.id.iv_native_icon);
            Glide.with(this).load(icon.getImageUrl()).into(adIcon);
        }

        //可点击的view
        List<View> clickViews = new ArrayList<>();
        // The whole ad view is registered as the click area, separate from the creative button
        // list below.
        clickViews.add(view);

        //创意按钮

        mCreativeButton = view.findViewById(R.id.btn_native_creative);
        // 交互类型：2、3 查看详情，4 下载，5 拨打电话
        switch (ad.getInteractionType()) {
            // Download ads need an activity for the download flow and get the shared listener,
            // which updates the button label as progress arrives.
            case 4:
                ad.setActivityForDownloadApp(getActivity());
                mCreativeButton.setVisibility(View.VISIBLE);
                ad.setDownloadListener(mDownloadListener); // 注册下载监听器
                break;
            case 5:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            case 3:
            case 2:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            // Any other interaction type hides the creative button, though it is still passed in
            // creativeViews.
            default:
                mCreativeButton.setVisibility(View.GONE);
        }

        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(mCreativeButton);


        // Gives click, creative-click and close handling to the SDK. The callbacks here add no
        // behaviour of their own.
        ad.registerViewForInteraction((ViewGroup) view, clickViews, creativeViews, closeView, new TTNativeAd.AdInteractionListener() {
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

    private void bindDislikeAction(TTNativeAd ad, View dislikeView) {
        // The dislike dialog may be null; then the close icon's listener is still set, but tapping
        // it does nothing.
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(getActivity());
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // Choosing any dislike reason removes the ad from the banner container;
                    // cancelling or refusing leaves it shown.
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
