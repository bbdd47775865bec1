/*
 * Feeds a news list into a RecyclerView, mixing a header view, feed ads and news items of three
 * layouts into one sequence of positions. Position 0 is the header, every position 4k+2 is an ad
 * slot, and every other position maps back to a news item, so getItemViewType, onBindViewHolder
 * and getItemCount must agree on the same arithmetic. News rows pick a layout by thumbnail count
 * and report a show event to Umeng analytics each time they are bound.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.heytap.bubble.R;
import com.qualeza.allpowerful.holder.MainAdHolder;
import com.qualeza.allpowerful.holder.MainNoImgHolder;
import com.qualeza.allpowerful.holder.MainOneImgHolder;
import com.qualeza.allpowerful.holder.MainThreeImgHolder;
import com.qualeza.allpowerful.holder.MainTopHolder;
import com.qualeza.allpowerful.model.NewsListModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainListAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<NewsListModel.NewsItem> dataList = new ArrayList<>();
    /**
     * Ads for the current slots, indexed by slot number k rather than by list position.
     */
    private List<TTFeedAd> adDataList = new ArrayList<>();
    public static int TYPE_ONEIMG = 1;
    public static int TYPE_THREEIMG = 2;
    public static int TYPE_NOIMG = 0;
    public static int TYPE_TOP = -1;
    public static int TYPE_AD = -2;
    private View mHeaderView;//头布局

    public MainListAdapter(Context context){
        this.context = context;
    }

    public void refreshData(List<NewsListModel.NewsItem> data, List<TTFeedAd> adData){
        dataList.clear();
        dataList.addAll(data);
        adDataList.clear();
        adDataList.addAll(adData);

        notifyDataSetChanged();
    }

    /**
     * News is appended but ads are replaced, so after a page load slot k shows entry k of the
     * newest ad batch, not of the first.
     */
    public void addData(List<NewsListModel.NewsItem> data, List<TTFeedAd> adData){
        dataList.addAll(data);
        adDataList.clear();
        adDataList.addAll(adData);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; changing it without a notify call leaves the
     * shown rows out of step.
     */
    public List<NewsListModel.NewsItem> getDatas(){
        return dataList;
    }

    /**
     * The stored view is what onCreateViewHolder passes to MainTopHolder for position 0, so it
     * should be set before the list first lays out.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return TYPE_TOP;
        }else if (position == 2 || position % 4 == 2){
            return TYPE_AD;
        }else {
            NewsListModel.NewsItem newsItem;
            // Position 1 needs its own case because the general formula gives 1-2-((-1)/4) = -1
            // there, since Java division truncates toward zero.
            if (position == 1){
                newsItem = dataList.get(0);
            }else {
                // Subtracts the header, the first ad and one more ad per four positions past
                // position 2; position 7 gives 7-2-1 = 4, and position 11 gives 11-2-2 = 7.
                newsItem = dataList.get(position-2-((position-2)/4));
            }

            // One or two thumbnails use the one-image layout, three or more use the three-image
            // layout, and a null or empty list uses the no-image layout.
            if (newsItem.thumbnails_qqnews != null && newsItem.thumbnails_qqnews.size() > 0){
                if (newsItem.thumbnails_qqnews.size() >= 1 && newsItem.thumbnails_qqnews.size() < 3){
                    return TYPE_ONEIMG;
                }else if (newsItem.thumbnails_qqnews.size() >= 3){
                    return TYPE_THREEIMG;
                }else {
                    return TYPE_NOIMG;
                }
            }else {
                return TYPE_NOIMG;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_TOP) {
            return new MainTopHolder(mHeaderView);
        }else if (viewType == TYPE_AD){
            MainAdHolder holder = new MainAdHolder(
                    LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, viewGroup, false));

            return holder;
        }else if (viewType == TYPE_NOIMG) {
            MainNoImgHolder holder = new MainNoImgHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_news_noimg, viewGroup, false));

            return holder;
        }else if (viewType == TYPE_ONEIMG){
            MainOneImgHolder holder = new MainOneImgHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_news_oneimg, viewGroup, false));

            return holder;
        }else {
            MainThreeImgHolder holder = new MainThreeImgHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_news_threeimg, viewGroup, false));

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == TYPE_TOP) {
            return;
        }else if (getItemViewType(i) == TYPE_AD) {
            // The ad at position 4k+2 takes adDataList entry k (2→0, 6→1, 10→2). A row past the
            // loaded ads, as when ads failed to load, stays empty and takes no room.
            boolean hasAd = i / 4 < adDataList.size();
            // Height is set in both cases because a holder collapsed to 0 for a missing ad may be
            // reused for a slot that has one.
            viewHolder.itemView.getLayoutParams().height = hasAd ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            if (!hasAd) {
                return;
            }
            if (i == 2) {
                ((MainAdHolder) viewHolder).setData(context, adDataList.get(0));
            }else {
                ((MainAdHolder) viewHolder).setData(context, adDataList.get(i/4));
            }
        }else if (getItemViewType(i) == TYPE_ONEIMG){
            // One show event is sent per bind, so a row scrolled out and back in is counted again.
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put(Contacts.UM_action, Contacts.UM_action_show);
            MobclickAgent.onEvent(context, Contacts.UM_realshow,hashMap);
            if (i == 1){
                ((MainOneImgHolder) viewHolder).setData(context,dataList.get(0));
            }else {
                ((MainOneImgHolder) viewHolder).setData(context,dataList.get(i-2-((i-2)/4)));
            }
        }else if (getItemViewType(i) == TYPE_THREEIMG){
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put(Contacts.UM_action, Contacts.UM_action_show);
            MobclickAgent.onEvent(context, Contacts.UM_realshow,hashMap);
            if (i == 1){
                ((MainThreeImgHolder) viewHolder).setData(context,dataList.get(0));
            }else {
                ((MainThreeImgHolder) viewHolder).setData(context,dataList.get(i-2-((i-2)/4)));
            }
        }else {
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put(Contacts.UM_action, Contacts.UM_action_show);
            MobclickAgent.onEvent(context, Contacts.UM_realshow,hashMap);
            if (i == 1){
                ((MainNoImgHolder) viewHolder).setData(context,dataList.get(0));
            }else {
                ((MainNoImgHolder) viewHolder).setData(context,dataList.get(i-2-((i-2)/4)));
            }
        }
    }

    @Override
    public int getItemCount() {
        int addNum = 0;
        // (n-1)/3 + n is 0 only for an empty list, because Java integer division truncates -1/3 to
        // 0. So addNum is 0 when empty, and otherwise one ad after the first item plus one after
        // each further full group of three items except the last group.
        if ((dataList.size()-1) / 3 + dataList.size() == 0){
            addNum = 0;
        }else {
            addNum = (dataList.size() - 2) / 3 + 1;
        }
        // Counts the news items, the header and the ad slots. 0 items gives 1 row, 4 items give 6,
        // and 5 items give 8.
        return dataList.size() + addNum + 1;
    }
}
