package com.qualeza.allpowerful.model;

/**
 * The sample's ctime and mtime have no fields here, so Gson drops them.
 */
public class BubbleWxInfo {

    /**
     * id : 1
     * ctime : 1
     * mtime : 1
     * uid : 1
     * openid : 0
     * unionid : 0
     * nickname : 0
     * sex : 1
     * country : 0
     * province : 0
     * city : 0
     * headimgurl : 0
     */

    public long id;
    public long uid;
    public String openid;
    public String unionid;
    public String nickname;
    public int sex;
    public String country;
    public String province;
    public String city;
    public String headimgurl;
}
