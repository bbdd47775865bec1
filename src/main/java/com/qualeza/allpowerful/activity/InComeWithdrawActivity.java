/*
 * Lists withdrawal records in a RecyclerView inside a SwipeRefreshLayout. On open and on each pull
 * it calls RequestService.bubWithdrawList and gives the content list of the returned page to the
 * adapter. Every outcome stops the refresh spinner, whether success, API error or failure, and an
 * API error also shows its message as a toast.
 */
package com.qualeza.allpowerful.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.adapter.InComeWithdrawAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BubbleBaseModel;
import com.qualeza.allpowerful.model.BubblePage;
import com.qualeza.allpowerful.model.BubbleWithdraw;
import com.qualeza.allpowerful.service.RequestService;

//提现明细
public class InComeWithdrawActivity extends BaseActivity {
    private RecyclerView rv_incomewithdraw;
    private SwipeRefreshLayout srl_incomewithdraw;
    private InComeWithdrawAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_withdraw);
        initView();
    }

    private void initView() {
        rv_incomewithdraw = (RecyclerView) findViewById(R.id.rv_incomewithdraw);
        rv_incomewithdraw.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InComeWithdrawAdapter(this);
        rv_incomewithdraw.setAdapter(adapter);
        srl_incomewithdraw = (SwipeRefreshLayout) findViewById(R.id.srl_incomewithdraw);
        srl_incomewithdraw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(true);
            }
        });
        // setRefreshing(true) only shows the spinner and does not call onRefresh, so the first
        // load is started by hand on the next line.
        srl_incomewithdraw.setRefreshing(true);
        request(true);
    }

    /**
     * No page number is sent, so every call, whether the first load or a pull, asks for the list
     * in the same way.
     */
    private void request(boolean isrefresh) {
        RequestService.bubWithdrawList(new BaseObserver<BubbleBaseModel<BubblePage<BubbleWithdraw>>>() {
            @Override
            protected void onSuccees(BubbleBaseModel<BubblePage<BubbleWithdraw>> t) throws Exception {
                // The spinner is stopped before the data is handed over, so it is already off if
                // the adapter call throws.
                srl_incomewithdraw.setRefreshing(false);
                adapter.refreshData(t.data.content);
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(InComeWithdrawActivity.this, errorMsg);
                srl_incomewithdraw.setRefreshing(false);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                // Network and other failures only stop the spinner and show no message, so the
                // list keeps its earlier rows.
                srl_incomewithdraw.setRefreshing(false);
            }
        });
    }
}
