/*
 * Declares a Retrofit GET call on the index/serving endpoint that returns an RxJava Observable of
 * TuiaAdModel. Each argument, including the signature and device id, is sent as a query parameter.
 */
package com.qualeza.allpowerful.service;

import com.qualeza.allpowerful.model.TuiaAdModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TuiaAPIManager {
    //signature = SHA1(appSecret, md, nonce, timestamp)，device_id 防刷，imei或安卓id
    @GET("index/serving")
    Observable<TuiaAdModel> getAd(@Query("appKey") String appKey, @Query("adslotId") String adslotId, @Query("md") String md,
                                  @Query("timestamp") String timestamp, @Query("nonce") String nonce, @Query("signature") String signature,
                                  @Query("device_id") String device_id
    );


}
