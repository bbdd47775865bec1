package com.qualeza.allpowerful.model;

/**
 * goldBala, frozenAmount and cashBala are ints; rate and the ids are strings.
 */
public class UserInfoModel {
    /**
     * realName : 1
     * userid : 1
     * rate : 1
     * goldBala : 1
     * mobile : 1
     * frozenAmount : 1
     * inviteCode : 1
     * headUrl : 1
     * nickName : 1
     * cashBala : 1
     */

    public String realName;
    public String userid;
    public String rate;
    public int goldBala;
    public String mobile;
    public int frozenAmount;
    public String inviteCode;
    public String headUrl;
    public String nickName;
    public int cashBala;
}
