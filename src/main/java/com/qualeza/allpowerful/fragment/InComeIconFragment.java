/*
 * Lists the user's coin income records in a pull-to-refresh list. initView sets up the list and
 * starts the first load with the spinner showing; request fetches a page of records, replacing the
 * list on refresh and appending otherwise, and success, failure and API errors all stop the
 * spinner.
 */
package com.qualeza.allpowerful.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.adapter.InComeIconAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.RecordsListModel;
import com.qualeza.allpowerful.service.RequestService;

public class InComeIconFragment extends Fragment {
    private RecyclerView rv_incomeicon;
    private InComeIconAdapter adapter;
    private SwipeRefreshLayout srl_incomeicon;
    /**
     * Page number sent with each request; a refresh sets it back to 1.
     */
    private int page = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income_icon, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rv_incomeicon = (RecyclerView) view.findViewById(R.id.rv_incomeicon);
        rv_incomeicon.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new InComeIconAdapter(getActivity(), false);
        rv_incomeicon.setAdapter(adapter);
        srl_incomeicon = (SwipeRefreshLayout) view.findViewById(R.id.srl_incomeicon);
        srl_incomeicon.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(true);
            }
        });
        // Shows the spinner for the first load by hand; setRefreshing does not call the refresh
        // listener, so request is called directly.
        srl_incomeicon.setRefreshing(true);
        request(true);

    }


    private void request(final boolean isRefresh){
        // isRefresh is final so the callback can read it: true replaces the adapter contents,
        // false appends to them.
        if(isRefresh)page = 1;
        RequestService.goldQueryRecord(page, new BaseObserver<BaseModel<RecordsListModel>>() {
            @Override
            protected void onSuccees(BaseModel<RecordsListModel> model) throws Exception {
                srl_incomeicon.setRefreshing(false);
                if(isRefresh){
                    adapter.refreshData(model.data.records);
                }else{
                    adapter.addData(model.data.records);
                }

            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                srl_incomeicon.setRefreshing(false);
            }

            // API errors show the server message and stop the spinner, while network failures only
            // stop it.
            @Override
            protected void onApiError(String code, String message) throws Exception {
                ToastUtils.showShortToastBottom(getContext(),message);
                srl_incomeicon.setRefreshing(false);
            }
        });
    }
}
