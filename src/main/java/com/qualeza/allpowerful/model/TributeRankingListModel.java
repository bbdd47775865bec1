/*
 * Holds weekly and monthly ranking lists of TributeRankingModel inner-class entries. In each
 * entry, friendNum and index are strings while cashAmount is an int.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class TributeRankingListModel {

    public List<TributeRankingModel> listWeek;
    public List<TributeRankingModel> listMonth;


    public class TributeRankingModel {
        /**
         * friendNum : 523
         * index : 1
         * cashAmount : 152.90
         */

        public String friendNum;
        public String index;
        public String name;
        public int cashAmount;
    }
}
