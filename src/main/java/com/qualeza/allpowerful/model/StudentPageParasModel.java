package com.qualeza.allpowerful.model;

/**
 * gold and cash are whole ints; every other field is a string and null when absent.
 */
public class StudentPageParasModel {

    /**
     * inviteCode : 1
     * gold : 1
     * getStudentMethod : 1
     * explain : 1
     * getStudentMethodH5 : 2
     * whatIsFriend : 1
     * rules : 1
     * cash : 1
     */

    public String inviteCode;//邀请码
    public int gold;//徒弟一次性奖励金额(分)
    public String getStudentMethod;//文本框形式的收徒方法
    public String explain;//徒弟收益说明
    public String getStudentMethodH5;//html形式的收徒方法
    public String whatIsFriend;//什么是徒弟
    public String rules;//获得徒弟金币规则
    public int cash;//徒弟一次性奖励金额(分)
}
