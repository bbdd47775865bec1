/*
 * Declares the main backend's endpoints as a Retrofit interface, which Retrofit implements at
 * runtime from the annotations. Every method POSTs a RequestBody that the caller builds to a path
 * relative to the Retrofit base URL. Each returns an RxJava Observable of BaseModel, the shared
 * response envelope. The type argument names the model the payload is parsed into, and a raw
 * BaseModel is used where only the envelope's status matters. With Retrofit's RxJava call adapter,
 * no request is sent until the Observable is subscribed. Paths are grouped by prefix: config,
 * other, user, register, withdraw, red, gold, cash, task, pdd, news, share and navigation.
 */
package com.qualeza.allpowerful.service;

import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.CheckGCModel;
import com.qualeza.allpowerful.model.CheckHideModel;
import com.qualeza.allpowerful.model.CheckVersionModel;
import com.qualeza.allpowerful.model.ConfigModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.GoodDetailModel;
import com.qualeza.allpowerful.model.GoodListModel;
import com.qualeza.allpowerful.model.GoodsUrlModel;
import com.qualeza.allpowerful.model.LoginModel;
import com.qualeza.allpowerful.model.MainTopModelList;
import com.qualeza.allpowerful.model.MenuConfigModel;
import com.qualeza.allpowerful.model.MyStudentListModel;
import com.qualeza.allpowerful.model.NewsDetailModel;
import com.qualeza.allpowerful.model.NewsListModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.model.OneMoneyModel;
import com.qualeza.allpowerful.model.PackageInfListModel;
import com.qualeza.allpowerful.model.RecordsListModel;
import com.qualeza.allpowerful.model.RedsFromFlowListModel;
import com.qualeza.allpowerful.model.ShareComeStudentModel;
import com.qualeza.allpowerful.model.ShareIncomeModel;
import com.qualeza.allpowerful.model.ShareNewsModel;
import com.qualeza.allpowerful.model.StudentPageParasModel;
import com.qualeza.allpowerful.model.TaskBannerListModel;
import com.qualeza.allpowerful.model.TaskListModel;
import com.qualeza.allpowerful.model.TributeRankingListModel;
import com.qualeza.allpowerful.model.UserInfoModel;
import com.qualeza.allpowerful.model.WithdrawListModel;
import com.qualeza.allpowerful.model.WithdrawRecordListModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every path here is relative with no leading slash, so Retrofit resolves it under the base URL's
 * own path. A path given a leading slash would resolve against the host root instead.
 */
public interface APIManager {

    /**
     * Uses the same path as getConfig below. The two calls hit one endpoint, and each parses the
     * reply into a different model, so a new config field must be added to whichever model its
     * caller reads.
     */
    @POST("ap/config/getConfig")
    Observable<BaseModel<MenuConfigModel>> getMenuConfig(@Body RequestBody route);

    @POST("ap/config/getConfig")
    Observable<BaseModel<ConfigModel>> getConfig(@Body RequestBody route);


    /**
     * 获取首页导航
     */
    @POST("ap/other/getHomeIcons")
    Observable<BaseModel<MainTopModelList>> getHomeIcons(@Body RequestBody route);

    /**
     * 获取首页banner
     */
    @POST("ap/other/getBanner")
    Observable<BaseModel<TaskBannerListModel>> getBanner(@Body RequestBody route);
    /**
     * 登录或者注册
     */
    @POST("ap/user/mobLogin")
    Observable<BaseModel<LoginModel>> register(@Body RequestBody route);

    /**
     * Shares LoginModel with register, the mobLogin call above, so either login reply can be
     * handled by the same parsing code.
     */
    @POST("ap/user/wechatLogin")
    Observable<BaseModel<LoginModel>> wechatLogin(@Body RequestBody route);

    /**
     * Raw BaseModel leaves the payload untyped, so callers can rely only on the envelope's status
     * fields.
     */
    @POST("ap/register/checkMobCode")
    Observable<BaseModel> checkMobCode(@Body RequestBody route);

    /**
     * 绑定手机号码
     */
    @POST("ap/user/bindingMobile")
    Observable<BaseModel> bindingMobile(@Body RequestBody route);

    /**
     * 上级的邀请码
     */
    @POST("ap/user/bindingTeacher")
    Observable<BaseModel> bindingTeacher(@Body RequestBody route);

    /**
     * 绑定微信
     */
    @POST("ap/user/bindingWechat")
    Observable<BaseModel> bindingWechat(@Body RequestBody route);

    /**
     * 获取金额提现列表
     */
    @POST("ap/withdraw/getWithdrawButtons")
    Observable<BaseModel<WithdrawListModel>> getWithdrawButtons(@Body RequestBody route);

    /**
     * 获取提现记录
     */
    @POST("ap/withdraw/getWithdrawRecord")
    Observable<BaseModel<WithdrawRecordListModel>> getWithdrawRecord(@Body RequestBody route);


    /**
     * 提现
     */
    @POST("ap/withdraw/withdraw")
    Observable<BaseModel> withdraw(@Body RequestBody route);


    /**
     * Belongs to the red group together with awardCurrentRed and getRedsFromFlow further down;
     * each of the three has its own payload model.
     */
    @POST("ap/red/nextRedFlow")
    Observable<BaseModel<NextRedModel>> nextRedFlow(@Body RequestBody route);

    /**
     * Lives under the gold prefix, while gold2Cash below lives under cash. The path prefix names
     * the currency being produced, not the one being spent.
     */
    @POST("ap/gold/cash2Gold")
    Observable<BaseModel> cash2Gold(@Body RequestBody route);

    @POST("ap/cash/gold2Cash")
    Observable<BaseModel> gold2Cash(@Body RequestBody route);

    /**
     * Gold and cash records both parse into RecordsListModel and differ only in path prefix, so a
     * change to that model affects both record lists.
     */
    @POST("ap/gold/queryRecord")
    Observable<BaseModel<RecordsListModel>> goldQueryRecord(@Body RequestBody route);

    @POST("ap/cash/queryRecord")
    Observable<BaseModel<RecordsListModel>> cashQueryRecord(@Body RequestBody route);


    /**
     * Sits under the register prefix like checkMobCode and firstActive. All three return only the
     * status envelope.
     */
    @POST("ap/register/mobCode")
    Observable<BaseModel> mobCode(@Body RequestBody route);

    /**
     * Returns the user profile payload as UserInfoModel.
     */
    @POST("ap/user/getUserInf")
    Observable<BaseModel<UserInfoModel>> getUserInf(@Body RequestBody route);

    /**
     * 获取任务列表
     */
    @POST("ap/task/getAllTask")
    Observable<BaseModel<TaskListModel>> getAllTask(@Body RequestBody route);

    /**
     * 做任务
     */
    @POST("ap/task/doTask")
    Observable<BaseModel<DoTaskModel>> doTask(@Body RequestBody route);


    /**
     * 首次激活
     */
    @POST("ap/register/firstActive")
    Observable<BaseModel> firstActive(@Body RequestBody route);


    /**
     * 检查是否G币兑现
     */
    @POST("ap/cash/checkG2C")
    Observable<BaseModel<CheckGCModel>> checkG2C(@Body RequestBody route);

    /**
     * Reuses CheckGCModel from checkG2C. The gold and cash prefixes are swapped here in the same
     * way as for cash2Gold and gold2Cash.
     */
    @POST("ap/gold/checkC2G")
    Observable<BaseModel<CheckGCModel>> checkC2G(@Body RequestBody route);


    /**
     * Goods list, detail and URLs share the pdd prefix, and each has its own model. pddLike
     * further down is status-only.
     */
    @POST("ap/pdd/getGoodsList")
    Observable<BaseModel<GoodListModel>> getGoodsList(@Body RequestBody route);

    @POST("ap/pdd/getGoodsDetail")
    Observable<BaseModel<GoodDetailModel>> getGoodsDetail(@Body RequestBody route);

    @POST("ap/pdd/getGoodsUrls")
    Observable<BaseModel<GoodsUrlModel>> getGoodsUrls(@Body RequestBody route);

    /**
     * Status-only reply. TaskService's bug-report flow waits for the caller's success callback
     * before it claims any reward.
     */
    @POST("ap/other/subBug")
    Observable<BaseModel> subBug(@Body RequestBody route);

    @POST("ap/task/getAdviseTaskInf")
    Observable<BaseModel<OneMoneyModel>> getAdviseTaskInf(@Body RequestBody route);

    /**
     * List and detail for news use separate models, NewsListModel and NewsDetailModel.
     */
    @POST("ap/news/getNewsList")
    Observable<BaseModel<NewsListModel>> getNewsList(@Body RequestBody route);

    @POST("ap/news/getNewsDetail")
    Observable<BaseModel<NewsDetailModel>> getNewsDetail(@Body RequestBody route);

    /**
     * Income, news and student sharing sit under the share prefix, each parsed into its own model.
     */
    @POST("ap/share/shareIncome")
    Observable<BaseModel<ShareIncomeModel>> shareIncome(@Body RequestBody route);

    @POST("ap/share/shareNews")
    Observable<BaseModel<ShareNewsModel>> shareNews(@Body RequestBody route);

    @POST("ap/share/shareComeStudent")
    Observable<BaseModel<ShareComeStudentModel>> shareComeStudent(@Body RequestBody route);

    /**
     * Returns PackageInfListModel from the navigation prefix.
     */
    @POST("ap/navigation/getNavigationApps")
    Observable<BaseModel<PackageInfListModel>> getNavigationApps(@Body RequestBody route);

    @POST("ap/red/awardCurrentRed")
    Observable<BaseModel<AwardCurrentRedModel>> awardCurrentRed(@Body RequestBody route);

    /**
     * Student list and student page parameters both come from the user prefix, with separate
     * models.
     */
    @POST("ap/user/getStudent")
    Observable<BaseModel<MyStudentListModel>> getStudent(@Body RequestBody route);
    @POST("ap/user/getStudentPageParas")
    Observable<BaseModel<StudentPageParasModel>> getStudentPageParas(@Body RequestBody route);

    @POST("ap/pdd/pddLike")
    Observable<BaseModel> pddLike(@Body RequestBody route);

    /**
     * Version and hide checks both sit under the other prefix and return typed payloads.
     */
    @POST("ap/other/checkVersion")
    Observable<BaseModel<CheckVersionModel>> checkVersion(@Body RequestBody route);

    @POST("ap/red/getRedsFromFlow")
    Observable<BaseModel<RedsFromFlowListModel>> getRedsFromFlow(@Body RequestBody route);

    @POST("ap/other/checkHide")
    Observable<BaseModel<CheckHideModel>> checkHide(@Body RequestBody route);

    /**
     * Ranking list parsed as TributeRankingListModel.
     */
    @POST("ap/user/getTributeRanking")
    Observable<BaseModel<TributeRankingListModel>> getTributeRanking(@Body RequestBody route);

}
