/*
 * Shows the user's withdrawal records in a pull-to-refresh list. When the view is built, the
 * spinner is shown and a first request is sent straight away, and every swipe sends the same
 * request again. Each reply ends the spinner, whether it is a success or an error. On success the
 * page's content list replaces the adapter's data, and on an API error the server message is also
 * shown as a toast.
 */
package com.qualeza.allpowerful.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.adapter.InComeWithdrawAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.BubbleBaseModel;
import com.qualeza.allpowerful.model.BubblePage;
import com.qualeza.allpowerful.model.BubbleWithdraw;
import com.qualeza.allpowerful.model.WithdrawRecordListModel;
import com.qualeza.allpowerful.service.RequestService;

public class InComeWithdrawFragment extends Fragment {
    private RecyclerView rv_incomewithdraw;
    private InComeWithdrawAdapter adapter;
    private SwipeRefreshLayout srl_incomewithdraw;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income_withdraw,container,false);
        initView(view);
        return view;
    }

    /**
     * Must run before any request, since the request callbacks use both the adapter and the
     * refresh layout set here. The spinner is switched on by hand because
     * SwipeRefreshLayout.setRefreshing(true) does not call onRefresh, so the first load is started
     * separately.
     */
    private void initView(View view) {
        rv_incomewithdraw = (RecyclerView) view.findViewById(R.id.rv_incomewithdraw);
        rv_incomewithdraw.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new InComeWithdrawAdapter(getActivity());
        rv_incomewithdraw.setAdapter(adapter);
        srl_incomewithdraw = (SwipeRefreshLayout) view.findViewById(R.id.srl_incomewithdraw);
        srl_incomewithdraw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(true);
            }
        });
        srl_incomewithdraw.setRefreshing(true);
        request(true);
    }

    /**
     * Asks for the withdrawal list and hands only model.data.content to the adapter; the page
     * wrapper around that list is not used here. A network failure (onFail) stops the spinner
     * without any message to the user, while an API error shows the server's text.
     */
    private void request(boolean isRefresh) {
        // Withdrawals are made on the reward server, so their records are read from there, as in
        // InComeWithdrawActivity, which shares this adapter.
        RequestService.bubWithdrawList(new BaseObserver<BubbleBaseModel<BubblePage<BubbleWithdraw>>>() {
            @Override
            protected void onSuccees(BubbleBaseModel<BubblePage<BubbleWithdraw>> model) throws Exception {
                srl_incomewithdraw.setRefreshing(false);
                adapter.refreshData(model.data.content);
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(getContext(),msg);
                srl_incomewithdraw.setRefreshing(false);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetError) throws Exception {
                srl_incomewithdraw.setRefreshing(false);
            }
        });
    }
}
