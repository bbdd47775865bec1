/*
 * Binds a news item with one thumbnail into a list row; it works like the text-only holder but
 * also loads the first thumbnail with Glide. A row click marks the item read, posts an EventBus
 * event, logs an analytics event and opens the detail screen by item id.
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
import com.qualeza.allpowerful.activity.NewsDetailActivity;
import com.qualeza.allpowerful.model.FeedClickModel;
import com.qualeza.allpowerful.model.NewsListModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MainOneImgHolder extends RecyclerView.ViewHolder {


    LinearLayout ll_news_main;

    TextView tv_news_title;

    TextView tv_news_channel;

    ImageView iv_news_oneimg;

    public MainOneImgHolder(View view) {
        super(view);

        ll_news_main=view.findViewById(R.id.ll_news_main);

        tv_news_title=view.findViewById(R.id.tv_news_title);

        tv_news_channel=view.findViewById(R.id.tv_news_channel);

        iv_news_oneimg=view.findViewById(R.id.iv_news_oneimg);

    }

    public void setData(final Context context, final NewsListModel.NewsItem newsItem) {

        tv_news_title.setText(newsItem.title);

        // Both colours are set each time because recycled rows would otherwise keep the colour of
        // an earlier item.
        if(newsItem.isRead){
            tv_news_title.setTextColor(Color.parseColor("#FF87888C"));
        }else {
            tv_news_title.setTextColor(Color.parseColor("#000000"));
        }


        tv_news_channel.setText(newsItem.chlname);


        // Needs at least one thumbnail, since get(0) on an empty list throws. dontAnimate skips
        // Glide's transition when a recycled row gets a new image.
        Glide.with(context).load(newsItem.thumbnails_qqnews.get(0)).dontAnimate().into(iv_news_oneimg);

        ll_news_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marked before the event is posted, so a rebind triggered by it draws the title
                // grey.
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
