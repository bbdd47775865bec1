/*
 * Wraps a list of MyStudentModel records, declared as a non-static inner class. Amounts such as
 * tribute and yesterdayIncome are strings, so values like 3473.04 keep their decimal form.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class MyStudentListModel {


    public List<MyStudentModel> studentList;

    public class MyStudentModel {

        /**
         * mobile : 面对面
         * headUrl : 方式
         * tribute : 3473.04
         * yesterdayIncome : 0.00
         */

        public String mobile;
        public String headUrl;
        public String tribute;
        public String yesterdayIncome;
        public String nickName;
        public String userid;

    }
}
