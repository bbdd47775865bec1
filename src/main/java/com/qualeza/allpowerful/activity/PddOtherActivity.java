package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.adapter.FireGoodAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.GoodListModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.view.TopView;

import java.util.List;

//拼多多分类商品列表（今日上新、9块9包邮、精选推荐）
public class PddOtherActivity extends BaseActivity {

    private TopView pddother_topview;
    private RecyclerView rv_pddother;
    private FireGoodAdapter adapter;
    /**
     * Goods type sent to getGoodsList: Contacts.news, nine or boutique.
     */
    private int type;
    /**
     * goods_id of the last goods shown; the next page starts after it.
     */
    private String lastGoodsId;
    private boolean isLoading = false;

    public static void startToMe(Context context, int type, String title) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.setClass(context, PddOtherActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pddother);
        type = getIntent().getIntExtra("type", 0);
        initView(getIntent().getStringExtra("title"));
        request(true);
    }

    private void initView(String title) {
        pddother_topview = (TopView) findViewById(R.id.pddother_topview);
        pddother_topview.setTitle(title);
        rv_pddother = (RecyclerView) findViewById(R.id.rv_pddother);
        rv_pddother.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FireGoodAdapter(this);
        rv_pddother.setAdapter(adapter);
        rv_pddother.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down to the end of the list loads the next page.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    request(false);
                }
            }
        });
    }

    private void request(final boolean isRefresh) {
        if (isLoading) {
            return;
        }
        isLoading = true;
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
                if (!goods.isEmpty()) {
                    lastGoodsId = goods.get(goods.size() - 1).goods_id;
                }
            }

            @Override
            protected void onApiError(String code, String errorMsg) throws Exception {
                isLoading = false;
                ToastUtils.showShortToastBottom(PddOtherActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                isLoading = false;
            }
        });
    }
}
