/*
 * Binds a text-only news item into a list row: the title, the channel name, and a title colour
 * that shows whether the item was read. A row click marks the item read, posts an EventBus event,
 * logs an analytics event and opens the detail screen by item id.
 */
package com.qualeza.allpowerful.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.activity.NewsDetailActivity;
import com.qualeza.allpowerful.model.FeedClickModel;
import com.qualeza.allpowerful.model.NewsListModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MainNoImgHolder extends RecyclerView.ViewHolder {

    TextView tv_news_title;

    TextView tv_news_channel;

    LinearLayout ll_news_main;

    public MainNoImgHolder(View view) {
        super(view);

        ll_news_main=view.findViewById(R.id.ll_news_main);
        tv_news_title=view.findViewById(R.id.tv_news_title);
        tv_news_channel=view.findViewById(R.id.tv_news_channel);

    }

    public void setData(final Context context, final NewsListModel.NewsItem newsItem) {

        tv_news_title.setText(newsItem.title);
        // Both colours are set because rows are recycled; setting only grey would leave unread
        // items grey after reuse.
        if(newsItem.isRead){
            tv_news_title.setTextColor(Color.parseColor("#FF87888C"));
        }else {
            tv_news_title.setTextColor(Color.parseColor("#000000"));
        }

        tv_news_channel.setText(newsItem.chlname);

        ll_news_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before the event is posted, so any subscriber that rebinds the list sees the
                // item as read and greys its title.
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
