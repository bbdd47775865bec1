/*
 * Declares two Retrofit GET calls, each returning an RxJava Observable. access_token trades a code
 * and app credentials for a WxInfoModel, and userinfo fetches a WXUserModel for a given access
 * token and openid.
 */
package com.qualeza.allpowerful.service;

import com.qualeza.allpowerful.model.WXUserModel;
import com.qualeza.allpowerful.model.WxInfoModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WxAPIManager {
    @GET("sns/oauth2/access_token")
    Observable<WxInfoModel> access_token(@Query("appid") String appid,
                                         @Query("secret") String secret,
                                         @Query("code") String code,
                                         @Query("grant_type") String grant_type
    );


    @GET("sns/userinfo")
    Observable<WXUserModel> userinfo(@Query("access_token") String access_token,
                                     @Query("openid") String openid
    );

}
