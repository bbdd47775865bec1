/*
 * Wraps a list of past withdrawal records, each a non-static inner WithdrawRecord holding amount,
 * description, apply time and state text.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class WithdrawRecordListModel {

    public List<WithdrawRecord> list;

    public class WithdrawRecord {

        public int amount;              //提现金额
        public String des;              //提现描述
        public String applyTime;        //提现时间
        public String stateDes;         //提现状态的详细描述

    }
}
