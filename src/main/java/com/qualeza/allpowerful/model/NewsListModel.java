/*
 * List of news items, each with url, title, id and time strings, a list of thumbnail URLs, a
 * content string and an isRead flag; time keeps the formatted text shown in the sample rather than
 * a parsed value.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class NewsListModel {


    public List<NewsItem> newsList;

    public  class NewsItem {

        /**
         * thumbnails_qqnews : [""]
         * url :
         * title : 山西1-5供旱直线看南宁
         * chlname :
         * id : 20190710A0XBTF00
         * time : 2019-07-10 15:00:50
         */

        public String url;
        public String title;
        public String chlname;
        public String id;
        public String time;
        public List<String> thumbnails_qqnews;
        public String content;
        public boolean isRead;
    }
}
