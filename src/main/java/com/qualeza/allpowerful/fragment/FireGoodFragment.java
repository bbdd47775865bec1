/*
 * newInstance stores the goods type and the header flag as fragment arguments. onCreateView reads
 * them, builds the list and fires the first page with request(true). Later pages come from the
 * scroll listener through request(false). isLoading lets only one request run at a time. Each
 * success either replaces or extends the adapter's data and records the last goods_id shown for
 * the next page.
 */
package com.qualeza.allpowerful.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.adapter.FireGoodAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.GoodListModel;
import com.qualeza.allpowerful.service.RequestService;

import java.util.List;

/**
 * A goods list of one type (Contacts.fire, nine, news or boutique), with the shortcut header of
 * header_pdd when asked for. Scrolling to the end loads the page after the last goods shown.
 */
public class FireGoodFragment extends Fragment {
    private RecyclerView rv_firegood;
    private FireGoodAdapter adapter;
    /**
     * Goods type sent to getGoodsList.
     */
    private int type;
    /**
     * goods_id of the last goods shown; the next page starts after it.
     */
    private String lastGoodsId;
    /**
     * Set while a request is out and cleared in all three callbacks; if a callback skipped it, no
     * more pages would load.
     */
    private boolean isLoading = false;

    public static FireGoodFragment newInstance(int type, boolean needHeader) {
        FireGoodFragment fragment = new FireGoodFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("needHeader", needHeader);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_firegood, container, false);
        // Read from the arguments so a fragment recreated by the system keeps its type.
        type = getArguments().getInt("type");
        rv_firegood = (RecyclerView) view.findViewById(R.id.rv_firegood);
        rv_firegood.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FireGoodAdapter(getActivity());
        if (getArguments().getBoolean("needHeader")) {
            // The header is inflated against the RecyclerView for its layout params but not
            // attached; the adapter places it.
            adapter.setHeaderView(inflater.inflate(R.layout.header_pdd, rv_firegood, false));
        }
        rv_firegood.setAdapter(adapter);
        rv_firegood.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down to the end of the list loads the next page.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    request(false);
                }
            }
        });
        // The first load is a refresh, so it sends no lastGoodsId.
        request(true);
        return view;
    }

    private void request(final boolean isRefresh) {
        // A scroll that reaches the end while a page is still loading is dropped, not queued.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // A refresh sends null so the list starts over; a next page sends the last goods_id seen,
        // e.g. "a9" after a page ending in a9.
        RequestService.getGoodsList(type, isRefresh ? null : lastGoodsId, new BaseObserver<BaseModel<GoodListModel>>() {
            @Override
            protected void onSuccees(BaseModel<GoodListModel> model) throws Exception {
                isLoading = false;
                List<GoodListModel.GoodModel> goods = model.data.goodsList;
                if (isRefresh) {
                    adapter.refreshData(goods);
                } else {
                    adapter.addData(goods);
                }
                // An empty page keeps the old lastGoodsId, so the next scroll to the end asks for
                // the same page again.
                if (!goods.isEmpty()) {
                    lastGoodsId = goods.get(goods.size() - 1).goods_id;
                }
            }

            @Override
            protected void onApiError(String code, String errorMsg) throws Exception {
                isLoading = false;
                // The error text is shown at the bottom; data and lastGoodsId stay as they were.
                ToastUtils.showShortToastBottom(getActivity(), errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                // A network or parse failure shows nothing; scrolling to the end again retries.
                isLoading = false;
            }
        });
    }
}
