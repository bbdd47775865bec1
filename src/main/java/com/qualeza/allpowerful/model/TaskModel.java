package com.qualeza.allpowerful.model;

public class TaskModel {
    /**
     * type : 1
     * taskid : 1
     * taskName :
     * des : 2
     * butName : 3
     * canDo : false
     * amountExp : 4
     * awardType : 1
     * icon : 2
     * url : 3
     * downLoadUrl : 6
     * packageName : 7
     * amountIndex : 8
     * dailyDoneTimes : 1
     * dailyTimeLimit : 5
     */

    public int type;//4为小说，5是数钱，6是猜谜语,7 刮刮卡
    public String taskid;//任务id
    public String taskName;//任务标题

    public String des;//任务描述
    public String butName;//按钮名字
    public boolean canDo;//是否可执行 true-是 false-否
    public String amountExp;//amountIndex/10000 => 0.01
    public int awardType;//0 红包 1 金币
    public String icon;//json图标
    public String url;//下载链接
    public String packageName;//包名
    /**
     * Capitalized WechatApp, so the JSON key must use the same case.
     */
    public String WechatApp;//String	是否需要唤起微信
    public String downLoadUrl;//下载链接
    /**
     * The int behind amountExp; e.g. 100 / 10000 gives 0.01.
     */
    public int amountIndex;//奖励金额
    public int dailyTimeLimit;//每日可获取奖励的次数
    /**
     * The sample shows 1 done out of a dailyTimeLimit of 5.
     */
    public int dailyDoneTimes;//当日已参与次数
    /**
     * canAlwaysClick, dealType and h5Url are not in the sample; absent, they stay false or null.
     */
    public boolean canAlwaysClick;
    public String dealType;
    public String h5Url;


}
