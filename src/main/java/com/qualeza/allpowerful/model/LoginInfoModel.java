/*
 * Pairs a token string with an openId string.
 */
package com.qualeza.allpowerful.model;

public class LoginInfoModel {
    public String token;
    public String openId;
}
