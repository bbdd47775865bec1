/*
 * Shows a list of goods, optionally preceded by a header row at position 0. The header holds three
 * shortcuts; each logs an analytics event and opens PddOtherActivity with a Contacts key and a
 * page title. Each goods row shows a rounded image, the name, prices formatted by MoneyUtils and
 * the coupon amount, and a tap opens PDDDetailActivity for its goods_id. While a header is set,
 * every list position is one greater than its data index, and getItemCount, getItemViewType and
 * onBindViewHolder all apply that shift.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.heytap.bubble.R;
import com.qualeza.allpowerful.activity.PDDDetailActivity;
import com.qualeza.allpowerful.activity.PddOtherActivity;
import com.qualeza.allpowerful.custom.GlideRoundTransform;
import com.qualeza.allpowerful.model.GoodListModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.MoneyUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FireGoodAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes: TYPE_TOP is returned only for position 0 while a header view is set; every
     * other row uses TYPE_NORMAL.
     */
    public static int TYPE_NORMAL = 0;
    public static int TYPE_TOP = -1;
    private View mHeaderView;
    private Context context;
    private List<GoodListModel.GoodModel> dataList = new ArrayList<>();

    public FireGoodAdapter(Context context) {
        this.context = context;
    }

    /**
     * The header takes position 0, so notifyItemInserted(0) tells the RecyclerView that the
     * existing goods rows have moved down by one.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Only clears the field and sends no change notification. The header row leaves the count, and
     * every goods row moves up one, the next time the adapter is notified, for example by
     * refreshData or addData.
     */
    public void setEmptyHeaderView() {
        mHeaderView = null;
    }


    public void refreshData(List<GoodListModel.GoodModel> goodModels) {
        dataList.clear();
        dataList.addAll(goodModels);
        notifyDataSetChanged();
    }

    /**
     * Appends a further batch after the current goods, for example the next page, without clearing
     * earlier items.
     */
    public void addData(List<GoodListModel.GoodModel> goodModels) {
        dataList.addAll(goodModels);
        notifyDataSetChanged();
    }

    @Override

    public int getItemViewType(int position) {

        if ((mHeaderView != null) && (position == 0))

            return TYPE_TOP;

        return TYPE_NORMAL;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP) {
            // The header holder wraps the single view passed to setHeaderView instead of inflating
            // a new layout.
            return new HeaderHolder(mHeaderView);
        }
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_firegood, parent, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The three header listeners are set again on every bind of the header row. Each one logs
        // the event with its own action before opening its page.
        if (getItemViewType(position) == TYPE_TOP) {
            ((HeaderHolder) holder).ll_header_pdd_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_shangxin);
                    MobclickAgent.onEvent(context, Contacts.UM_shop, map);
                    PddOtherActivity.startToMe(context, Contacts.news, "今日上新");
                }
            });
            ((HeaderHolder) holder).ll_header_pdd_nine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_9kuai9);
                    MobclickAgent.onEvent(context, Contacts.UM_shop, map);
                    PddOtherActivity.startToMe(context, Contacts.nine, "9块9包邮");
                }
            });
            ((HeaderHolder) holder).ll_header_pdd_boutique.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_jingxuan);
                    MobclickAgent.onEvent(context, Contacts.UM_shop, map);
                    PddOtherActivity.startToMe(context, Contacts.boutique, "精选推荐");
                }
            });
        } else {
            // Rows below a header start at the header's position plus one.
            final int index = mHeaderView == null ? position : position - 1;
            // The image is loaded with a rounded-corner transform and without the fade animation.
            DrawableRequestBuilder<String> glide = Glide.with(context).load(dataList.get(index).small_img_url)
                    .transform(new BitmapTransformation[]{new GlideRoundTransform(context)}).dontAnimate();
            glide.into(((MyViewHolder) holder).iv_firegood);
            ((MyViewHolder) holder).tv_firegood_name.setText(dataList.get(index).goods_name);
            ((MyViewHolder) holder).tv_firegood_normalprice.setText("拼多多原价:￥" + MoneyUtils.getMoney(dataList.get(index).normal_price));
            ((MyViewHolder) holder).tv_firegood_groupprice.setText("￥" + MoneyUtils.getMoney(dataList.get(index).group_price));
            ((MyViewHolder) holder).tv_firegood_promotion2Use.setText("评价赚" + "￥" + MoneyUtils.getMoney(dataList.get(index).promotion2User));
            ((MyViewHolder) holder).tv_firegood_couponamount.setText(MoneyUtils.getMoney(dataList.get(index).coupon_amount)+"");
            ((MyViewHolder) holder).ll_firegood_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_click);
                    MobclickAgent.onEvent(context, Contacts.UM_goods, map);
                    // Uses the header-adjusted index captured at bind time, so a tap opens the
                    // same goods the row shows.
                    PDDDetailActivity.startToMe(dataList.get(index).goods_id, context);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Adds one for the header; for example, 10 goods with a header give 11 rows, and the last
        // row maps to data index 9.
        return mHeaderView == null ? dataList.size() : dataList.size() + 1;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_firegood_main;
        ImageView iv_firegood;
        TextView tv_firegood_name;
        TextView tv_firegood_normalprice;
        TextView tv_firegood_groupprice;
        TextView tv_firegood_promotion2Use;
        TextView tv_firegood_couponamount;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_firegood_main = (LinearLayout) itemView.findViewById(R.id.ll_firegood_main);
            iv_firegood = (ImageView) itemView.findViewById(R.id.iv_firegood);
            tv_firegood_name = (TextView) itemView.findViewById(R.id.tv_firegood_name);
            tv_firegood_normalprice = (TextView) itemView.findViewById(R.id.tv_firegood_normalprice);
            tv_firegood_groupprice = (TextView) itemView.findViewById(R.id.tv_firegood_groupprice);
            tv_firegood_promotion2Use = (TextView) itemView.findViewById(R.id.tv_firegood_promotion2Use);
            tv_firegood_couponamount = (TextView) itemView.findViewById(R.id.tv_firegood_couponamount);
        }
    }


    /**
     * Finds the three shortcut areas inside the header view for the listeners set in
     * onBindViewHolder.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_header_pdd_news;
        LinearLayout ll_header_pdd_nine;
        LinearLayout ll_header_pdd_boutique;

        public HeaderHolder(View itemView) {
            super(itemView);
            ll_header_pdd_news = (LinearLayout) itemView.findViewById(R.id.ll_header_pdd_news);
            ll_header_pdd_nine = (LinearLayout) itemView.findViewById(R.id.ll_header_pdd_nine);
            ll_header_pdd_boutique = (LinearLayout) itemView.findViewById(R.id.ll_header_pdd_boutique);
        }
    }
}
