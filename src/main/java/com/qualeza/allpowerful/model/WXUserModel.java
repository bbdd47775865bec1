/*
 * Plain data holder with two public string fields, headimgurl and nickname.
 */
package com.qualeza.allpowerful.model;

public class WXUserModel {
    public String headimgurl;
    public String nickname;
}
