/*
 * Binds a news item with three thumbnails into a list row. setData first sizes the three image
 * views to share the screen width. It then sets the title, read colour and channel and loads the
 * first three thumbnails with Glide. Finally it sets a row click that marks the item read, posts
 * an EventBus event, logs an analytics event and opens the detail screen by item id.
 */
package com.qualeza.allpowerful.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.bubble.R;
import com.ly.tools.DensityUtils;
import com.ly.tools.ScreenUtils;
import com.qualeza.allpowerful.activity.NewsDetailActivity;
import com.qualeza.allpowerful.model.FeedClickModel;
import com.qualeza.allpowerful.model.NewsListModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MainThreeImgHolder extends RecyclerView.ViewHolder {

    ImageView iv_news_threeimg_one;

    ImageView iv_news_threeimg_two;

    ImageView iv_news_threeimg_three;

    TextView tv_news_title;

    TextView tv_news_channel;

    LinearLayout ll_news_main;

    public MainThreeImgHolder(View view) {
        super(view);

        ll_news_main = view.findViewById(R.id.ll_news_main);

        tv_news_title=view.findViewById(R.id.tv_news_title);

        tv_news_channel=view.findViewById(R.id.tv_news_channel);

        iv_news_threeimg_one=view.findViewById(R.id.iv_news_threeimg_one);
        iv_news_threeimg_two=view.findViewById(R.id.iv_news_threeimg_two);
        iv_news_threeimg_three=view.findViewById(R.id.iv_news_threeimg_three);

    }

    public void setData(final Context context, final NewsListModel.NewsItem newsItem) {

        int space = DensityUtils.dip2px(context, 5);

        // All operands are int, so the division truncates before the value becomes a float. The
        // subtraction removes 10dp on each side and the two 5dp gaps. Example: on a 1080px screen
        // where 10dp is 30px and 5dp is 15px, (1080 - 60 - 30) / 3 = 330px per image.
        float with = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 10) * 2 - space * 2) / 3;

        LinearLayout.LayoutParams oneLP = (LinearLayout.LayoutParams) iv_news_threeimg_one.getLayoutParams();
        // Only the first two images get a right margin, so two gaps plus three widths fill the
        // row.
        oneLP.rightMargin = space;
        oneLP.width = (int) (with);
        // Height is three fifths of the width, a 5:3 box; 330px wide gives 198px high.
        oneLP.height = (int) (with / 5 * 3);
        iv_news_threeimg_one.setLayoutParams(oneLP);

        LinearLayout.LayoutParams twoLP = (LinearLayout.LayoutParams) iv_news_threeimg_two.getLayoutParams();
        twoLP.rightMargin = space;
        twoLP.width=(int) (with);
        twoLP.height=(int) (with / 5 * 3);
        iv_news_threeimg_two.setLayoutParams(twoLP);

        LinearLayout.LayoutParams threeLP = (LinearLayout.LayoutParams) iv_news_threeimg_three.getLayoutParams();
        threeLP.width=(int) (with);
        threeLP.height=(int) (with / 5 * 3);
        iv_news_threeimg_three.setLayoutParams(threeLP);

        tv_news_title.setText(newsItem.title);

        if(newsItem.isRead){
            tv_news_title.setTextColor(Color.parseColor("#FF87888C"));
        }else {
            tv_news_title.setTextColor(Color.parseColor("#000000"));
        }


        tv_news_channel.setText(newsItem.chlname);


        // The list needs at least three entries; a shorter list makes get throw.
        Glide.with(context).load(newsItem.thumbnails_qqnews.get(0)).dontAnimate().into(iv_news_threeimg_one);
        Glide.with(context).load(newsItem.thumbnails_qqnews.get(1)).dontAnimate().into(iv_news_threeimg_two);
        Glide.with(context).load(newsItem.thumbnails_qqnews.get(2)).dontAnimate().into(iv_news_threeimg_three);

        ll_news_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before the event is posted, so the title greys on the next bind.
                newsItem.isRead=true;

                EventBus.getDefault().post(new FeedClickModel());

                HashMap<String, String> map = new HashMap<>();
                map.put(Contacts.UM_action, Contacts.UM_action_click);
                MobclickAgent.onEvent(context, Contacts.UM_newsfeed, map);

                NewsDetailActivity.startToMe(context,newsItem.id);
            }
        });
    }


}
