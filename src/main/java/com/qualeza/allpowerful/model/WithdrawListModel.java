/*
 * Wraps a list of withdrawal options, each a non-static inner WithdrawModel tied to its enclosing
 * list object.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class WithdrawListModel {

    public List<WithdrawModel> list;

    public class WithdrawModel {

        public String withdrawId;
        public int amount;//提现金额
        public String des;//提现描述
        public String littleDes;//小字描述
        public String canClick;
    }
}
