package com.qualeza.allpowerful.model;

/**
 * User record; the device fields are strings, uid is a long, and wxInfo is nested.
 */
public class BubbleUser {

    /**
     * appId : 0
     * imei : 0
     * imeiSub : 0
     * oaid : 0
     * sc : 0
     * uid : 1
     * uuid : 0
     * deviceId : 0
     * deviceModel : 0
     * deviceName : 0
     * osVersion : 0
     * romVersion : 0
     * appVersion : 0
     * screenSize : 0
     * networkState : 0
     * wxOpenid : 0
     * timeZone : 0
     * country : 0
     * language : 0
     * wxInfo : {"id":1,"ctime":1,"mtime":1,"uid":1,"openid":"0","unionid":"0","nickname":"0","sex":1,"country":"0","province":"0","city":"0","headimgurl":"0"}
     */

    public String appId;
    public String imei;
    public String imeiSub;
    public String oaid;
    public String sc;
    /**
     * A long, while BubbleToken carries uid as a string.
     */
    public long uid;
    public String uuid;
    public String deviceId;
    public String deviceModel;
    public String deviceName;
    public String osVersion;
    public String romVersion;
    public String appVersion;
    public String screenSize;
    public String networkState;
    public String wxOpenid;
    public String timeZone;
    public String country;
    public String language;
    /**
     * Filled from the nested wxInfo object; stays null when the response omits it.
     */
    public BubbleWxInfo wxInfo;
}
