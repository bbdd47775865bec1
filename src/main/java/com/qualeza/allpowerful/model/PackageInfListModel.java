/*
 * Groups app entries by category: list holds AppListfModel groups, each with a typeName and an
 * applist of PackageModel records. Both nested classes are non-static inner classes, so each
 * instance is tied to an enclosing instance.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class PackageInfListModel {


    public List<AppListfModel> list;

    public class AppListfModel {

        /**
         * typeName : 阅读
         * applist : [{"name":"com.qualeza.luckystore1","openAmount":1,"downloadAmount":100,"exist":true,"packageName":"com.qualeza.luckystore1","openTaskId":"1153111103","downloadTaskId":"1122222"}]
         */

        public String typeName;
        public List<PackageModel> applist;

        /**
         * Task ids are strings even though the sample values are numeric; openAmount and
         * downloadAmount are ints, and exist is a boolean.
         */
        public class PackageModel {
            /**
             * name : com.qualeza.luckystore1
             * openAmount : 1
             * downloadAmount : 100
             * exist : true
             * packageName : com.qualeza.luckystore1
             * openTaskId : 1153111103
             * downloadTaskId : 1122222
             */

            public String name;
            public int openAmount;
            public String icon;
            public int downloadAmount;
            public boolean exist;
            public String packageName;
            public String downloadUrl;
            public String openTaskId;
            public String downloadTaskId;

        }
    }
}
