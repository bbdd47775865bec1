/*
 * Shows the user's wallet: cash and gold balances, any amount under review and an exchange rate,
 * all loaded by requestInfo on create and again on every resume, so the first display sends two
 * requests. Buttons log an analytics event and then open withdrawal, show a share panel, or start
 * a conversion between cash and gold. Each conversion first calls a check endpoint whose reply
 * fills one shared confirm dialog and rebinds its cancel and submit buttons. Submit runs the
 * matching conversion, after which requestInfo reloads the balances. total_cash and total_gold
 * cache the last loaded balances for these checks.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.CheckGCModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.model.UserInfoModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.service.TaskService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.MoneyUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyBalanceActivity extends BaseActivity{

    private LinearLayout ll_task_share_wx;
    private LinearLayout ll_task_share_circle;
    private RelativeLayout rl_task_share;
    private TextView tv_mybalance_rate;
    private TextView tv_mybalance_amount_frozen;
    private TextView tv_mybalance_withdraw;
    private RelativeLayout rl_mybalance_gc;
    private TextView tv_mybalance_gc_content;
    private TextView tv_mybalance_gc_cancel;
    private TextView tv_mybalance_gc_submit;
    private TextView tv_mybalance_cashtogold;
    private TextView tv_mybalance_goldtocash;
    private TextView tv_mybalance_cash;
    private TextView tv_mybalance_gold;
    /**
     * Formatted balances from the last successful requestInfo, null until then. total_cash gates
     * the cash-to-gold check, and total_gold is quoted in the gold-to-cash dialog.
     */
    private String total_cash;
    private String total_gold;
    private TextView tv_mybalance_shareincome;

    public static void startToMe(Context mContext) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, MyBalanceActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybalance);
        addGlobalRedView();
        initView();
        requestInfo();
    }

    /**
     * Reloads balances whenever the screen comes back, for instance after returning from
     * WithdrawActivity, so the amounts shown reflect changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestInfo();
    }

    private void initView() {
        tv_mybalance_rate = (TextView) findViewById(R.id.tv_mybalance_rate);
        rl_task_share = (RelativeLayout) findViewById(R.id.rl_task_share);
        ll_task_share_wx = (LinearLayout) findViewById(R.id.ll_task_share_wx);
        ll_task_share_circle = (LinearLayout) findViewById(R.id.ll_task_share_circle);
        // The share panel is an overlay: tapping it hides it again, and tv_mybalance_shareincome
        // shows it.
        rl_task_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_task_share.setVisibility(View.GONE);
            }
        });
        ll_task_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button here logs a wallet event whose action value says which button was
                // used, before doing its own work.
                Map<String,String> mMap = new HashMap<>();
                mMap.put(Contacts.UM_action,Contacts.UM_action_weixin);
                MobclickAgent.onEvent(MyBalanceActivity.this, Contacts.UM_wallet,mMap);

                // Both share buttons call shareIncome on a new TaskService; only the argument
                // differs, 0 here and 1 for the other button.
                new TaskService(MyBalanceActivity.this).shareIncome(0);
            }
        });
        ll_task_share_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> mMap = new HashMap<>();
                mMap.put(Contacts.UM_action,Contacts.UM_action_moment);
                MobclickAgent.onEvent(MyBalanceActivity.this, Contacts.UM_wallet,mMap);

                new TaskService(MyBalanceActivity.this).shareIncome(1);
            }
        });
        tv_mybalance_amount_frozen = (TextView) findViewById(R.id.tv_mybalance_amount_frozen);
        tv_mybalance_withdraw = (TextView) findViewById(R.id.tv_mybalance_withdraw);
        tv_mybalance_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> mMap = new HashMap<>();
                mMap.put(Contacts.UM_action,Contacts.UM_action_tixian);
                MobclickAgent.onEvent(MyBalanceActivity.this, Contacts.UM_wallet,mMap);

                WithdrawActivity.startToMe(MyBalanceActivity.this);
            }
        });
        rl_mybalance_gc = (RelativeLayout) findViewById(R.id.rl_mybalance_gc);
        tv_mybalance_gc_content = (TextView) findViewById(R.id.tv_mybalance_gc_content);
        tv_mybalance_gc_cancel = (TextView) findViewById(R.id.tv_mybalance_gc_cancel);
        tv_mybalance_gc_submit = (TextView) findViewById(R.id.tv_mybalance_gc_submit);
        tv_mybalance_cashtogold = (TextView) findViewById(R.id.tv_mybalance_cashtogold);
        tv_mybalance_cashtogold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> mMap = new HashMap<>();
                mMap.put(Contacts.UM_action,Contacts.UM_action_huanbi);
                MobclickAgent.onEvent(MyBalanceActivity.this, Contacts.UM_wallet,mMap);

                requestcheckC2G();
            }
        });
        tv_mybalance_goldtocash = (TextView) findViewById(R.id.tv_mybalance_goldtocash);
        tv_mybalance_goldtocash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> mMap = new HashMap<>();
                mMap.put(Contacts.UM_action,Contacts.UM_action_huanqian);
                MobclickAgent.onEvent(MyBalanceActivity.this, Contacts.UM_wallet,mMap);

                requestcheckG2C();

                // Posted on every tap right after the check request is sent, without waiting for
                // its reply or for a conversion, so subscribers get it even if the user later
                // cancels.
                EventBus.getDefault().post(new RefreshTaskModel());
            }
        });
        tv_mybalance_cash = (TextView) findViewById(R.id.tv_mybalance_cash);
        tv_mybalance_gold = (TextView) findViewById(R.id.tv_mybalance_gold);
        tv_mybalance_shareincome = (TextView) findViewById(R.id.tv_mybalance_shareincome);
        tv_mybalance_shareincome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> mMap = new HashMap<>();
                mMap.put(Contacts.UM_action,Contacts.UM_action_shaishouru);
                MobclickAgent.onEvent(MyBalanceActivity.this, Contacts.UM_wallet,mMap);

                rl_task_share.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fills the balance views from the user info reply and caches total_cash and total_gold.
     * cashBala and frozenAmount go through MoneyUtils.getMoney, while goldBala is shown as it
     * comes.
     */
    public void requestInfo() {
        RequestService.getUserInf(new BaseObserver<BaseModel<UserInfoModel>>() {
            @Override
            protected void onSuccees(BaseModel<UserInfoModel> vo) throws Exception {
                total_cash = MoneyUtils.getMoney(vo.data.cashBala)+"";
                total_gold = vo.data.goldBala+"";
                tv_mybalance_cash.setText("￥"+total_cash);
                tv_mybalance_gold.setText("￥"+total_gold);

                // The under-review text is refreshed every time but only shown when the frozen
                // amount is above zero, so a value of 0 hides it.
                if (vo.data.frozenAmount>0) {
                    tv_mybalance_amount_frozen.setVisibility(View.VISIBLE);
                } else {
                    tv_mybalance_amount_frozen.setVisibility(View.GONE);
                }
                tv_mybalance_amount_frozen.setText("审核中：￥"+ MoneyUtils.getMoney(vo.data.frozenAmount));

                // The rate line appears only when the server sends a non-empty rate; a null or
                // empty rate hides it.
                if (!TextUtils.isEmpty(vo.data.rate)) {
                    tv_mybalance_rate.setVisibility(View.VISIBLE);
                    tv_mybalance_rate.setText("汇率："+vo.data.rate+"金币 ："+"1元");
                } else {
                    tv_mybalance_rate.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
                Log.e("","");
                ToastUtils.showShortToastBottom(MyBalanceActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean logout) throws Exception {

            }
        });
    }

    /**
     * Asks the server how much gold can be converted. On success it opens the confirm dialog
     * quoting the cached total_gold, the convertible gold and the cash it yields. The listeners
     * are set anew here because the cash-to-gold check binds the same dialog buttons to its own
     * action, so the last check to succeed decides what submit does.
     */
    private void requestcheckG2C() {
        RequestService.checkG2C(new BaseObserver<BaseModel<CheckGCModel>>() {
            @Override
            protected void onSuccees(BaseModel<CheckGCModel> vo) throws Exception {
                rl_mybalance_gc.setVisibility(View.VISIBLE);
                tv_mybalance_gc_content.setText("您有"+total_gold+"闪电币，其中可兑换部分为"+vo.data.goldAmount+"闪电币，是否要兑换成"+ MoneyUtils.getMoney(vo.data.cashAmount)+"元现金");
                tv_mybalance_gc_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rl_mybalance_gc.setVisibility(View.GONE);
                    }
                });
                tv_mybalance_gc_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the conversion is sent, so a later API error
                        // only shows a toast.
                        rl_mybalance_gc.setVisibility(View.GONE);
                        requestGold2Cash()   ;
                    }
                });
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(MyBalanceActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean logout) throws Exception {

            }
        });
    }

    /**
     * Converts gold to cash and, on success, reloads the balances through requestInfo so the new
     * amounts appear. An API error shows the server message and changes nothing on screen.
     */
    private void requestGold2Cash() {
        RequestService.gold2Cash(new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel vo) throws Exception {
                ToastUtils.showShortToastBottom(MyBalanceActivity.this, "兑换成功");
                requestInfo();
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(MyBalanceActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean logout) throws Exception {

            }
        });
    }

    private void requestcheckC2G() {
        // Needs total_cash from a successful requestInfo, which is asked again when it has not come
        // yet. It is the formatted cash amount parsed as a float, so "0.5" is refused here with no
        // request sent.
        if (TextUtils.isEmpty(total_cash)) {
            requestInfo();
            return;
        }
        if (Float.parseFloat(total_cash)<1) {
            ToastUtils.showShortToastBottom(MyBalanceActivity.this, "现金账户少于1元，不能兑换");
            return;
        }
        // The check here and requestCash2Gold pass the same first argument, 100.
        RequestService.checkC2G(100,new BaseObserver<BaseModel<CheckGCModel>>() {
            @Override
            protected void onSuccees(BaseModel<CheckGCModel> vo) throws Exception {
                rl_mybalance_gc.setVisibility(View.VISIBLE);
                // Rebinds the shared dialog's buttons so submit now runs the cash-to-gold
                // conversion rather than gold-to-cash.
                tv_mybalance_gc_content.setText("您可以用"+ MoneyUtils.getMoney(vo.data.cashAmount)+"元钱兑换"+vo.data.goldAmount+"个闪电币，每天只有一次机会，点击确定即可兑换");
                tv_mybalance_gc_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rl_mybalance_gc.setVisibility(View.GONE);
                    }
                });
                tv_mybalance_gc_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rl_mybalance_gc.setVisibility(View.GONE);
                        requestCash2Gold();
                    }
                });
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(MyBalanceActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean logout) throws Exception {

            }
        });
    }

    /**
     * Follows the same pattern as requestGold2Cash: a success toast, then requestInfo to reload
     * the balances.
     */
    private void requestCash2Gold() {
        RequestService.cash2Gold(100,new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel vo) throws Exception {
                ToastUtils.showShortToastBottom(MyBalanceActivity.this, "兑换成功");
                requestInfo();
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(MyBalanceActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean logout) throws Exception {

            }
        });
    }
}
