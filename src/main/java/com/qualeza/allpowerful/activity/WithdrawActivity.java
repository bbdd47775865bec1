/*
 * Shows a withdrawal screen with the wallet balance, server-supplied withdrawal amounts in a
 * two-column grid, progress toward eligibility and the WeChat account state, and submits a
 * withdrawal for the chosen amount. onCreate finds the views, then reqInfo fires three independent
 * requests (wallet, withdraw config, user info), and each success callback fills only its own
 * views. The latest config is kept in the withdrawConfig field, which refreshConfigViews reads.
 * The submit handler disables the button while a request is in flight and calls reqInfo again once
 * the request ends. An EventBus subscriber turns each received WXCodeModel into a bind request
 * whose result updates the account views.
 */
package com.qualeza.allpowerful.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.adapter.WidthDrawGridAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BubbleBaseModel;
import com.qualeza.allpowerful.model.BubbleUser;
import com.qualeza.allpowerful.model.BubbleWallet;
import com.qualeza.allpowerful.model.BubbleWithdraw;
import com.qualeza.allpowerful.model.BubbleWithdrawConfig;
import com.qualeza.allpowerful.model.BubbleWxInfo;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.model.WXCodeModel;
import com.qualeza.allpowerful.model.WithDrawModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.MoneyUtils;
import com.qualeza.allpowerful.view.TopView;
import com.seldanix.bubble.DataCollection;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawActivity extends BaseActivity {

    private TopView mTopView;
    private TextView tv_progress_Info;
    private ProgressBar pb_progress;
    private TextView tv_withdraw_amount;
    private TextView tv_withdraw_des;
    private TextView tv_withdraw_submit;

    private WidthDrawGridAdapter adapter;
    private RecyclerView rl_withdraw_amount;
    private TextView tv_wechat_title;
    private TextView tv_bind_wechat;
    /**
     * Latest config from the server; null until the first successful reqWithdrawConfig, and
     * refreshConfigViews returns early while it is null.
     */
    BubbleWithdrawConfig withdrawConfig;

    /**
     * Starts the screen with an explicit intent and no extras, so every launch begins from a fresh
     * request cycle in onCreate.
     */
    public static void startToMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WithdrawActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdraw);
        // initView must run before reqInfo, because the request callbacks write into the views
        // looked up there.
        initView();
        reqInfo();
        initEvents();
    }

    private void initView() {
        mTopView = (TopView) findViewById(R.id.withdraw_topview);
        mTopView.showWithdrawList();
        mTopView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_progress_Info = (TextView) findViewById(R.id.withdraw_progress_info);
        pb_progress = (ProgressBar) findViewById(R.id.withdraw_progressbar);
        tv_withdraw_amount = (TextView) findViewById(R.id.tv_withdraw_amount);
        tv_withdraw_des = (TextView) findViewById(R.id.tv_withdraw_des);
        tv_withdraw_submit = (TextView) findViewById(R.id.tv_withdraw_submit);
        // The submit button starts enabled; the click handler below toggles it around each
        // request.
        tv_withdraw_submit.setEnabled(true);
        SpannableString spannableString = new SpannableString("连续活跃5天即可提现（当天领取10个过关红包视为活跃）");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // Index 10 is the opening full-width parenthesis, so the parenthesized condition through
        // the end of the text is drawn red and the leading sentence keeps the default color.
        spannableString.setSpan(foregroundColorSpan, 10, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_withdraw_des.setText(spannableString);
        adapter = new WidthDrawGridAdapter(this);
        rl_withdraw_amount = (RecyclerView) findViewById(R.id.rl_withdraw_amount);
        rl_withdraw_amount.setLayoutManager(new GridLayoutManager(this, 2));
        rl_withdraw_amount.setAdapter(adapter);
        // The spacing comes from a dimension resource in pixels and is applied to every grid cell
        // through SpacesItemDecoration.
        rl_withdraw_amount.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen._8dp)));
        tv_wechat_title = (TextView) findViewById(R.id.tv_weixin_titile);
        tv_bind_wechat = (TextView) findViewById(R.id.bind_weixin_account);
    }

    /**
     * A null info or an empty openid counts as unbound: the title turns red with a bind prompt.
     * Otherwise the nickname is shown in black and the link offers to change the account.
     */
    private void setupWXAccountInfo(BubbleWxInfo bubbleWxInfo) {
        if (bubbleWxInfo == null || TextUtils.isEmpty(bubbleWxInfo.openid)) {
            tv_wechat_title.setTextColor(ColorStateList.valueOf(0xFFFF3636));
            tv_wechat_title.setText("微信账号未绑定");
            tv_bind_wechat.setText("立即绑定");
        } else {
            tv_wechat_title.setTextColor(Color.BLACK);
            tv_wechat_title.setText(bubbleWxInfo.nickname);
            tv_bind_wechat.setText("更换账号");
        }
    }

    private void initEvents() {
        tv_withdraw_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps cannot send duplicate requests; the no-selection
                // branch and all three request outcomes re-enable it.
                tv_withdraw_submit.setEnabled(false);

                // The adapter's current choice; null when no amount has been picked, which stops
                // the request before it is sent.
                BubbleWithdrawConfig.Config selected = adapter.getSelected();
                if (selected == null) {
                    // 请选择提现金额
                    Toast.makeText(WithdrawActivity.this, "请选择提现金额", Toast.LENGTH_SHORT).show();
                    tv_withdraw_submit.setEnabled(true);
                    return;
                } else {
                    // Only the selected config entry's id is sent; the server decides the amount
                    // from it.
                    RequestService.bubWithdraw(selected.id, new BaseObserver<BubbleBaseModel<BubbleWithdraw>>() {
                        @Override
                        protected void onSuccees(BubbleBaseModel<BubbleWithdraw> t) throws Exception {
                            BubbleWithdraw data = t.data;
                            LogUtils.iTag("WithdrawActivity", "withdraw money: " + data.amount);
                            tv_withdraw_submit.setEnabled(true);
                    ToastUtils.showShortToastBottom(WithdrawActivity.this,"提现申请成功，请等待审核");

                            // Reloads balance, progress and the grid after a successful
                            // withdrawal. The RefreshTaskModel event lets other subscribers
                            // refresh too, and the dialog then explains the review process.
                            reqInfo();
                            EventBus.getDefault().post(new RefreshTaskModel());
                            showWithdrawDialog();

                        }

                        @Override
                        protected void onApiError(String code, String msg) throws Exception {
                            tv_withdraw_submit.setEnabled(true);
                    // The server's message is shown as is, and the views are reloaded so they
                    // match the server state after the rejected request.
                    ToastUtils.showShortToastBottom(WithdrawActivity.this,msg);
                            reqInfo();

                            if (code.equals("6001")) {
                            } else if (code.equals("6002")) {
                            }

                        }

                        @Override
                        protected void onFail(Throwable e, boolean isNetWork) throws Exception {
                            // Network or other failures re-enable the button and reload without
                            // showing a message.
                            tv_withdraw_submit.setEnabled(true);
                            reqInfo();

                        }
                    });
                }
            }
        });
        tv_bind_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Informational dialog after a successful withdrawal; its single button only dismisses it.
     */
    private void showWithdrawDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提现申请成功");
        dialog.setMessage("1.我们将会在3-5个工作日内审核您的提现申请；\n2.可在【提现记录】里查看提现进度；");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Both buttons only dismiss the dialog; neither starts a WeChat login.
     */
    private void showBindWechatDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("登录微信");
        dialog.setMessage("请登录微信账号，保证提现到指定微信钱包");
        dialog.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }


    /**
     * Builds six fixed entries with amounts in cents (30, 100, 150, 300, 500, 10000) and ids "0"
     * to "5". Only the first two carry a privilege, and only the third is marked claimed.
     */
    private ArrayList<WithDrawModel> createWithdrawList() {
        ArrayList<WithDrawModel> withDrawModels = new ArrayList<WithDrawModel>(6);
        WithDrawModel drawModel = new WithDrawModel();
        drawModel.moneyInCents = 30;
        drawModel.privilege = WithDrawModel.Privilege.TWODAY;
        drawModel.id = "0";
        withDrawModels.add(drawModel);

        drawModel = new WithDrawModel();
        drawModel.moneyInCents = 100;
        drawModel.privilege = WithDrawModel.Privilege.NEWBIE;
        drawModel.id = "1";
        withDrawModels.add(drawModel);

        drawModel = new WithDrawModel();
        drawModel.moneyInCents = 150;
        drawModel.claimed = true;
        drawModel.id = "2";
        withDrawModels.add(drawModel);

        drawModel = new WithDrawModel();
        drawModel.moneyInCents = 300;
        drawModel.id = "3";
        withDrawModels.add(drawModel);

        drawModel = new WithDrawModel();
        drawModel.moneyInCents = 500;
        drawModel.id = "4";
        withDrawModels.add(drawModel);

        drawModel = new WithDrawModel();
        drawModel.moneyInCents = 10000;
        drawModel.id = "5";
        withDrawModels.add(drawModel);
        return withDrawModels;
    }


    /**
     * The three requests are started together with no ordering between them. Each one updates a
     * separate set of views, so the order in which they complete does not matter.
     */
    private void reqInfo() {
        reqWalletInfo();
        reqWithdrawConfig();
        reqMyInfo();
    }

    private void reqWalletInfo() {
        // Logs whether the amount view is still null when the request starts.
        LogUtils.iTag("WithdrawActivity ", "amount=" + (tv_withdraw_amount == null));
        RequestService.bubMyWallet(new BaseObserver<BubbleBaseModel<BubbleWallet>>() {
            @Override
            protected void onSuccees(BubbleBaseModel<BubbleWallet> t) throws Exception {
                BubbleWallet myWallet = t.data;
                long balanceFen = myWallet.balanceFen; // 账户余额

                LogUtils.iTag("WithdrawActivity", "requestInfo: amount=" + balanceFen);
                // Stores the wallet in the shared DataCollection object so that other code can
                // read the latest balance.
                DataCollection.get().wallet = myWallet;
                // The balance is held in fen; MoneyUtils.getMoney formats it and a yuan sign is
                // prefixed.
                tv_withdraw_amount.setText("￥" + MoneyUtils.getMoney(myWallet.balanceFen));
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                LogUtils.iTag("WithdrawActivity ", "onApiError: " + msg);

                ToastUtils.showShortToastBottom(WithdrawActivity.this, msg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWork) throws Exception {
                LogUtils.iTag("WithdrawActivity ", "onFail: " + isNetWork);

                // The toast shows only the isNetWork flag, not the exception.
                ToastUtils.showShortToastBottom(WithdrawActivity.this, "onFail: " + isNetWork);

            }
        });
    }

    private void reqWithdrawConfig() {
        RequestService.bubWithdrawConfig(new BaseObserver<BubbleBaseModel<BubbleWithdrawConfig>>() {
            @Override
            protected void onSuccees(BubbleBaseModel<BubbleWithdrawConfig> t) throws Exception {
                // The config is stored before refreshing, because refreshConfigViews reads the
                // field rather than taking a parameter.
                withdrawConfig = t.data;
                refreshConfigViews();
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(WithdrawActivity.this, msg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWork) throws Exception {

            }
        });
    }

    void reqMyInfo() {
        RequestService.bubMyInfo(new BaseObserver<BubbleBaseModel<BubbleUser>>() {
            @Override
            protected void onSuccees(BubbleBaseModel<BubbleUser> t) throws Exception {
                BubbleUser bubbleUser = t.data;
                // wxInfo may be null; setupWXAccountInfo treats that as an unbound account.
                BubbleWxInfo wxInfo = bubbleUser.wxInfo;
                tv_wechat_title.setText(wxInfo != null ? wxInfo.nickname : null);
                setupWXAccountInfo(wxInfo);
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {

            }

            @Override
            protected void onFail(Throwable e, boolean isNetWork) throws Exception {

            }
        });
    }

    /**
     * Status 0 shows sign days and today's red packet count with a proportional bar, and status 1
     * shows a completed state with a full bar. Other status values leave the progress views
     * unchanged, and the grid is refreshed even when myStatus is null.
     */
    void refreshConfigViews() {
        if (withdrawConfig == null) return;

        if (withdrawConfig.myStatus != null) {
            /*
            0 - in progress, 1 - completed
            * */
            if (withdrawConfig.myStatus.status == 0) {

                // The two arguments fill the resource string's placeholders in order: sign days
                // first, then today's red packets.
                String progInfo = String.format(getResources().getString(R.string.withdraw_progress_info), withdrawConfig.myStatus.signDays, withdrawConfig.myStatus.todayRedpacket);
                tv_progress_Info.setText(progInfo);
                // Maps sign days onto a scale of 5 days. For example, 3 days gives 3 * 100 / 5 =
                // 60 percent, using integer division.
                pb_progress.setProgress(withdrawConfig.myStatus.signDays * 100 / 5);
            } else if (withdrawConfig.myStatus.status == 1) {
                // The completed state replaces the text, colors it orange and centers it.
                tv_progress_Info.setText("已完成");
                tv_progress_Info.setTextColor(ColorStateList.valueOf(0xFFFF5919));
                tv_progress_Info.setGravity(Gravity.CENTER);
                pb_progress.setProgress(100);
            }
        }
        // The adapter receives the config's list of withdrawal options, from which getSelected
        // later returns the user's choice.
        adapter.refreshData(withdrawConfig.config);
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the view updates that follow from
     * bindWx run where UI changes are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(WXCodeModel wxCodeModel) {
        LogUtils.iTag("WithdrawActivity.messageEventBus", wxCodeModel.code);
        //绑定微信
        bindWx(wxCodeModel);
    }

    /**
     * Sends the WeChat code to the server. On success the returned account info refreshes the
     * title and link, and an API error or failure shows the same bind-failed toast.
     */
    public void bindWx(WXCodeModel wxCodeModel) {
        LogUtils.iTag("WithdrawActivity", "bindWx code: " + wxCodeModel.code);
        RequestService.bubBindWx(wxCodeModel.code, new BaseObserver<BubbleBaseModel<BubbleWxInfo>>() {
            @Override
            protected void onSuccees(BubbleBaseModel<BubbleWxInfo> t) throws Exception {
                BubbleWxInfo data = t.data;
                setupWXAccountInfo(data);
                ToastUtils.showShortToastCenter(WithdrawActivity.this, "绑定成功");
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(WithdrawActivity.this, "绑定微信失败");
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWork) throws Exception {
                ToastUtils.showShortToastBottom(WithdrawActivity.this, "绑定微信失败");
            }
        });
    }

    /**
     * Adds fixed spacing to the left and bottom of each grid item and none to the top or right. In
     * the two-column grid each cell is therefore inset from its left neighbour or edge and from
     * the row below.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Spacing in pixels, as passed from getDimensionPixelSize.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;

        }
    }
}
