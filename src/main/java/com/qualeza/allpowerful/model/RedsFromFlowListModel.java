/*
 * Holds a list of Red entries, each carrying only an icon URL string. Red is a non-static inner
 * class, so it needs an enclosing RedsFromFlowListModel. The trailing comment shows a sample list
 * that repeats one icon four times.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class RedsFromFlowListModel {

    /**
     * redList : [{"icon":"https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=444959515,3535960225&fm=26&gp=0.jpg"}]
     */

    public List<Red> redList;

    public class Red {
        /**
         * icon : https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=444959515,3535960225&fm=26&gp=0.jpg
         */

        public String icon;
    }

    /**
     * redList : [{"icon":"https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=444959515,3535960225&fm=26&gp=0.jpg"},{"icon":"https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=444959515,3535960225&fm=26&gp=0.jpg"},{"icon":"https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=444959515,3535960225&fm=26&gp=0.jpg"},{"icon":"https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=444959515,3535960225&fm=26&gp=0.jpg"}]
     */
}
