/*
 * Holds six string fields of a token response, expires_in included as text.
 */
package com.qualeza.allpowerful.model;

public class WxInfoModel {

    public String access_token;
    public String expires_in;
    public String openid;
    public String refresh_token;
    public String unionid;
    public String scope;
}
