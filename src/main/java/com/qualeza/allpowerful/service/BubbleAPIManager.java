/*
 * Declares the endpoints of a second backend as a Retrofit interface, separate from APIManager.
 * Every method POSTs a caller-built RequestBody and returns an RxJava Observable of
 * BubbleBaseModel. That envelope is distinct from the main API's BaseModel, so the two services'
 * responses are parsed independently.
 */
package com.qualeza.allpowerful.service;

import com.qualeza.allpowerful.model.BubbleAppSetting;
import com.qualeza.allpowerful.model.BubbleBaseModel;
import com.qualeza.allpowerful.model.BubblePage;
import com.qualeza.allpowerful.model.BubbleRedPacket;
import com.qualeza.allpowerful.model.BubbleSignProgress;
import com.qualeza.allpowerful.model.BubbleToken;
import com.qualeza.allpowerful.model.BubbleUser;
import com.qualeza.allpowerful.model.BubbleWallet;
import com.qualeza.allpowerful.model.BubbleWithdraw;
import com.qualeza.allpowerful.model.BubbleWithdrawConfig;
import com.qualeza.allpowerful.model.BubbleWxInfo;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Only appConfig uses the lucky/config prefix; every other path sits under lucky/lb. levelEnd
 * carries a plain String payload. withdraw and withdrawList both use BubbleWithdraw, single in one
 * case and wrapped in BubblePage in the other, so a field added to that model appears in both
 * replies. Paths are relative, so the base URL supplied when Retrofit is built decides which host
 * is used.
 */
public interface BubbleAPIManager {
    /**
     * 应用配置
     */
    @POST("lucky/config/getConfig")
    Observable<BubbleBaseModel<BubbleAppSetting>> appConfig(@Body RequestBody route);

    /**
     * 登录
     */
    @POST("lucky/lb/login")
    Observable<BubbleBaseModel<BubbleToken>> login(@Body RequestBody route);

    /**
     * 关卡结束
     */
    @POST("lucky/lb/levelEnd")
    Observable<BubbleBaseModel<String>> levelEnd(@Body RequestBody route);

    /**
     * 我的个人信息
     */
    @POST("lucky/lb/myInfo")
    Observable<BubbleBaseModel<BubbleUser>> myInfo(@Body RequestBody route);

    /**
     * 我的钱包
     */
    @POST("lucky/lb/myWallet")
    Observable<BubbleBaseModel<BubbleWallet>> myWallet(@Body RequestBody route);

    /**
     * 绑定授权微信
     */
    @POST("lucky/lb/bindWx")
    Observable<BubbleBaseModel<BubbleWxInfo>> bindWx(@Body RequestBody route);

    /**
     * 打开红包
     */
    @POST("lucky/lb/openRedpacket")
    Observable<BubbleBaseModel<BubbleRedPacket>> openRedpacket(@Body RequestBody route);

    /**
     * 签到进度
     */
    @POST("lucky/lb/signProgress")
    Observable<BubbleBaseModel<BubbleSignProgress>> signProgress(@Body RequestBody route);

    /**
     * 提现配置
     */
    @POST("lucky/lb/withdrawConfig")
    Observable<BubbleBaseModel<BubbleWithdrawConfig>> withdrawConfig(@Body RequestBody route);

    /**
     * 提现
     */
    @POST("lucky/lb/withdraw")
    Observable<BubbleBaseModel<BubbleWithdraw>> withdraw(@Body RequestBody route);


    /**
     * 提现记录
     */
    @POST("lucky/lb/withdrawList")
    Observable<BubbleBaseModel<BubblePage<BubbleWithdraw>>> withdrawList(@Body RequestBody route);
}
