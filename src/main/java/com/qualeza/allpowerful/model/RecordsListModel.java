/*
 * Page of records, each with an integer amount and des and tradeTime strings.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class RecordsListModel {

    public int pageNum;
    public List<Record> records;

    public class Record {
        /**
         * amount : 1
         * des : 3
         * tradeTime : 2
         */

        public int amount;
        public String des;
        public String tradeTime;
    }
}
