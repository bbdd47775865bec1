/*
 * Builds JSON request bodies and fires asynchronous calls to several remote APIs, handing each
 * result to an observer the caller supplies. Two body builders feed most endpoints. getRequestBody
 * flattens a String map, adds device, login and channel fields, and signs it via sign4WechatPay,
 * which chains sort and crypt. getBubbleRequestBody nests a DataCollection device snapshot under
 * client_data and serializes the map with Gson, with no signature. Most wrappers build a param
 * map, pass it through one builder, call the matching RetrofitFactory API, run the request on
 * Schedulers.io and observe on the Android main thread; the WeChat and Tuia calls skip the
 * builders and pass plain arguments.
 */
package com.qualeza.allpowerful.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ly.tools.SharedPreferencesUtils;
import com.seldanix.bubble.DataCollection;
import com.qualeza.allpowerful.ApApplication;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.http.RetrofitFactory;
import com.qualeza.allpowerful.http.TuiaObserver;
import com.qualeza.allpowerful.http.WxObserver;
import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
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
import com.qualeza.allpowerful.model.CheckGCModel;
import com.qualeza.allpowerful.model.CheckHideModel;
import com.qualeza.allpowerful.model.CheckVersionModel;
import com.qualeza.allpowerful.model.ConfigModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.GoodDetailModel;
import com.qualeza.allpowerful.model.GoodListModel;
import com.qualeza.allpowerful.model.GoodsUrlModel;
import com.qualeza.allpowerful.model.LoginInfoModel;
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
import com.qualeza.allpowerful.model.TuiaAdModel;
import com.qualeza.allpowerful.model.UserInfoModel;
import com.qualeza.allpowerful.model.WXUserModel;
import com.qualeza.allpowerful.model.WithdrawListModel;
import com.qualeza.allpowerful.model.WithdrawRecordListModel;
import com.qualeza.allpowerful.model.WxInfoModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RequestUtils;
import com.qualeza.allpowerful.tool.TuiaBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so nothing is cached between calls: every request
 * rereads DataCollection and the saved login info.
 */
public class RequestService {


    /**
     * Writes into the caller's map, so that map must be mutable and is changed after the call. A
     * token is added only when the caller gave none and DataCollection holds a non-empty one;
     * client_data, app_id, app_version and sc are always put, replacing any caller value under
     * those keys.
     */
    public static RequestBody getBubbleRequestBody(Map<String,Object> param) {
        // A separate map for the device snapshot, which Gson writes as a nested JSON object under
        // client_data.
        Map<String, Object> params = new HashMap<>();
        DataCollection dataCollection = DataCollection.get();
        params.put("imei", dataCollection.imei);
        params.put("imei_sub", dataCollection.imei_sub);
        params.put("device_id", dataCollection.device_id);
        params.put("device_name", dataCollection.device_name);
        params.put("device_model", dataCollection.device_model);
        params.put("os_version", dataCollection.os_version);
        params.put("rom_name", dataCollection.rom_name);
        params.put("rom_version", dataCollection.rom_version);
        params.put("time_zone", dataCollection.time_zone);
        params.put("language", dataCollection.language);
        params.put("country", dataCollection.country);
        params.put("screen_size", dataCollection.screen_size);
        params.put("network_state", dataCollection.network_state);
        params.put("app_id", dataCollection.app_id);
        params.put("app_version", dataCollection.app_version);
        params.put("sc", dataCollection.sc);
        // An explicit token in param takes precedence; TextUtils.isEmpty treats null and "" alike,
        // so with no stored token the key is simply left out.
        if (!param.containsKey("token") && !TextUtils.isEmpty(dataCollection.token))
            param.put("token",dataCollection.token);
        param.put("client_data",params);
        // app_id, app_version and sc are sent twice, once inside client_data and once at the top
        // level.
        param.put("app_id",dataCollection.app_id);
        param.put("app_version",dataCollection.app_version);
        param.put("sc",dataCollection.sc);
        // Because the map holds Objects, non-String values such as an Integer config_id are
        // written as JSON numbers rather than strings.
        String json = new Gson().toJson(param);
        // The media type carries no charset, so OkHttp encodes the JSON string as UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        return requestBody;
    }


    /**
     * Writes into the caller's map: IMEI, token (when logged in), transid, channel and appVersion
     * are put, which replaces any caller value under those names, and sign is computed over the
     * result. Every value is then copied into a flat JSONObject, so all fields go out as strings.
     */
    public static RequestBody getRequestBody(Map<String, String> param) {
        JSONObject jsonTemp = new JSONObject();
        try {
            // Upper-case IMEI key, unlike the lower-case imei key that getBubbleRequestBody sends.
            param.put("IMEI", DataCollection.get().imei);
            // Login info is read from SharedPreferences on every call; with no saved model or an
            // empty token the token key is absent and so takes no part in the sign.
            LoginInfoModel loginInfoModel = SharedPreferencesUtils.get(ApApplication.appContext, Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
            if (loginInfoModel!=null&&!TextUtils.isEmpty(loginInfoModel.token))
                param.put("token",loginInfoModel.token);
            // transid is 8 fresh random characters per request, so two otherwise identical calls
            // carry different signs.
            param.put("transid",RequestUtils.random_azAZ09(8));
            param.put("channel",DataCollection.get().sc);
            param.put("appVersion",DataCollection.get().app_version);
            // Must stay after every other put, because the sign covers the map's contents at this
            // moment; sign itself is added afterwards and so is not part of its own input.
            param.put("sign",sign4WechatPay(param,"SIGN_KEY_PLACEHOLDER"));
            Set<Map.Entry<String, String>> entries = param.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            // org.json drops a key when its value is null, so null params are neither signed nor
            // sent, while empty-string params are sent but skipped by the sign.
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                jsonTemp.put(next.getKey(), next.getValue());
            }
        } catch (JSONException e) {
            // On JSONException the loop stops and the entries copied so far are still sent.
            e.printStackTrace();
        }
        // The body's content comes only from jsonTemp.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonTemp.toString());
        return requestBody;
    }

    /**
     * 对map集合的key进行由小到大排序
     */
    public static Map<String,String> sort(Map<String,String> unsort) {
        //将map的key放入TreeSet中排序
        Set<String> set = new TreeSet<>();
        // Returns a new TreeMap in String natural order (UTF-16 code units, so upper case sorts
        // first); the input is not changed. Example: keys transid, IMEI, token, channel,
        // appVersion come out as IMEI, appVersion, channel, token, transid, because 'I' (73) is
        // below 'a' (97) and "token" precedes "transid" at 'o' versus 'r'.
        for (String key : unsort.keySet()) {
            set.add(key);
        }
        //遍历set
        Map<String,String> treeMap = new TreeMap<>();
        // TreeMap keeps its own key order, so entries read back in sorted order regardless of
        // insertion order.
        for (String key : set) {
            treeMap.put(key,unsort.get(key));
        }
        //返回
        return treeMap;
    }

    /**
     * MD5 加密
     */
    public static String crypt(String plainText) {
        // Throws IllegalArgumentException on null or empty input; sign4WechatPay always appends
        // "key=...", so its input is never empty.
        if (plainText == null || plainText.length() == 0) {
            throw new IllegalArgumentException(
                    "String to encript cannot be null or zero length");
        }

        StringBuffer hexString = new StringBuffer();
        try {
            // MD5 yields 16 bytes, giving a 32-character hex string.
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, which on Android is UTF-8, so
            // non-ASCII values hash as their UTF-8 bytes.
            md.update(plainText.getBytes());
            byte[] hash =   md.digest();
            // Each byte becomes two lower-case hex digits. The 0xFF mask turns the signed byte
            // into 0..255: byte -1 becomes 255 and prints "ff", and byte 10 is below 0x10 and
            // prints "0a" with the padding zero.
            for (int i = 0; i < hash.length; i++) {
                if ((0xff & hash[i]) < 0x10) {
                    hexString.append("0"+Integer.toHexString((0xFF & hash[i])));
                } else {
                    hexString.append(Integer.toHexString(0xFF & hash[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the exception is only printed and an empty string is
            // returned.
            e.printStackTrace();
        }

        return hexString.toString();
    }

    /*
    微信签名
     */
    public static String sign4WechatPay(Map<String, String> param,String key){
        //1.对key进行由小到大排序
        Map<String, String> treeMap = sort(param);
        //2.  拼接 key=value&key=value&...&
        String str = "";
        // Walks the sorted keys and joins non-empty pairs as key=value&. Example: {b:"2", a:"1",
        // c:""} gives "a=1&b=2&"; then "key=K" is appended and the whole string hashed.
        for (String s : treeMap.keySet()) {
            String value= treeMap.get(s);
            // Null and empty values are left out of the signed string, yet empty ones are still
            // sent in the body.
            if(TextUtils.isEmpty(value)){
                continue;
            }
            // Values are joined without URL encoding, so a value containing & or = goes into the
            // string as is.
            str+= s + "="+value+"&";
        }
        //3. 拼接key=“商户的密钥”
        str += "key="+key;
        //4.使用MD5加密并转为大写
        str = crypt(str);
        // The server-side check must compare against upper-case hex, e.g. "0a" becomes "0A".
        str = str.toUpperCase();
        return str;
    }

    
    /**
     * Both filters are optional and omitted when null or empty, so a first page sends neither and
     * later pages pass the last news id seen.
     */
    public static void getNewsList(String lastNewsId, String newsType, BaseObserver<BaseModel<NewsListModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(lastNewsId)) {
            params.put("lastNewsId", lastNewsId);
        }
        if (!TextUtils.isEmpty(newsType)) {
            params.put("newsType", newsType);
        }
        // Standard chain for every wrapper: the request runs on an io thread and observer
        // callbacks arrive on the main thread, so the observer may touch views; subscribing here
        // sends the request at once.
        RetrofitFactory.getInstence().API()
                .getNewsList(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Server key is "redFlowid" with a lower-case id; a null redFlowId is dropped by
     * getRequestBody, so the key is then absent.
     */
    public static void nextRedFlow(String redFlowId, BaseObserver<BaseModel<NextRedModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("redFlowid", redFlowId);
        RetrofitFactory.getInstence().API()
                .nextRedFlow(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Same "redFlowid" parameter as nextRedFlow, sent to the award endpoint.
     */
    public static void awardCurrentRed(String redFlowId, BaseObserver<BaseModel<AwardCurrentRedModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("redFlowid", redFlowId);
        RetrofitFactory.getInstence().API()
                .awardCurrentRed(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Same single-key body as nextRedFlow, returning the list of reds for that flow.
     */
    public static void getRedsFromFlow(String redFlowId, BaseObserver<BaseModel<RedsFromFlowListModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("redFlowid", redFlowId);
        RetrofitFactory.getInstence().API()
                .getRedsFromFlow(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * pageNum goes out as a decimal string, e.g. 3 becomes "3"; no range check, so 0 or negative
     * values are sent unchanged.
     */
    public static void goldQueryRecord(int pageNum, BaseObserver<BaseModel<RecordsListModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", pageNum+"");
        RetrofitFactory.getInstence().API()
                .goldQueryRecord(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Same paging parameter as goldQueryRecord, sent to the cash record endpoint.
     */
    public static void cashQueryRecord(int pageNum, BaseObserver<BaseModel<RecordsListModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", pageNum+"");
        RetrofitFactory.getInstence().API()
                .cashQueryRecord(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Empty map, so the body carries only the common fields getRequestBody adds.
     */
    public static void getAllTask(BaseObserver<BaseModel<TaskListModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .getAllTask(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters; the user is identified by the token getRequestBody adds, if one is saved.
     */
    public static void getUserInf(BaseObserver<BaseModel<UserInfoModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .getUserInf(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters beyond the common signed fields.
     */
    public static void shareIncome(BaseObserver<BaseModel<ShareIncomeModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .shareIncome(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Server key is "taskid", all lower case.
     */
    public static void doTask(String taskId, BaseObserver<BaseModel<DoTaskModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("taskid",taskId);
        RetrofitFactory.getInstence().API()
                .doTask(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Same doTask endpoint as doTask, with packageName added to the signed params.
     */
    public static void doTaskPackage(String taskId,String packageName, BaseObserver<BaseModel<DoTaskModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("taskid",taskId);
        params.put("packageName",packageName);
        RetrofitFactory.getInstence().API()
                .doTask(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * goodsType is sent as a string; lastGoodsId is omitted when null or empty, which requests the
     * first page.
     */
    public static void getGoodsList(int goodsType,String lastGoodsId, BaseObserver<BaseModel<GoodListModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("goodsType",goodsType+"");
        if (!TextUtils.isEmpty(lastGoodsId))
            params.put("lastGoodsId",lastGoodsId+"");
        RetrofitFactory.getInstence().API()
                .getGoodsList(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * goodsId+"" turns null into the literal string "null", so unlike a plain put a null id is
     * sent and signed as "null".
     */
    public static void getGoodsDetail(String goodsId, BaseObserver<BaseModel<GoodDetailModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("pddGoodsid",goodsId+"");
        RetrofitFactory.getInstence().API()
                .getGoodsDetail(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Same "pddGoodsid" key and null handling as getGoodsDetail, for the goods URL endpoint.
     */
    public static void getGoodsUrls(String goodsId, BaseObserver<BaseModel<GoodsUrlModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("pddGoodsid",goodsId+"");
        RetrofitFactory.getInstence().API()
                .getGoodsUrls(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters.
     */
    public static void getHomeIcons(BaseObserver<BaseModel<MainTopModelList>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .getHomeIcons(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * A null bugDes is dropped from the body; an empty one is sent but left out of the sign.
     */
    public static void subBug(String bugDes,BaseObserver<BaseModel> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("bugDes",bugDes);
        RetrofitFactory.getInstence().API()
                .subBug(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters.
     */
    public static void getNavigationApps(BaseObserver<BaseModel<PackageInfListModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .getNavigationApps(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Calls WxAPI directly with no signing or device fields, passing ApApplication.WXID, the given
     * secret and code, and the fixed grant type "authorization_code"; results go to a WxObserver
     * rather than a BaseObserver.
     */
    public static void access_token(String code,String secret,WxObserver<WxInfoModel> mBaseObserver) {
        RetrofitFactory.getInstence().WxAPI()
                .access_token(ApApplication.WXID,secret,code,"authorization_code")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Also bypasses getRequestBody and passes the access token and openid straight to WxAPI.
     */
    public static void userinfo(String access_token,String openid,WxObserver<WXUserModel> mBaseObserver) {
        RetrofitFactory.getInstence().WxAPI()
                .userinfo(access_token,openid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Sends the WeChat profile fields; nickname and head URL are signed with their raw characters,
     * hashed as UTF-8.
     */
    public static void wechatLogin(String wechatHeadUrl,String nickName,String openid,BaseObserver<BaseModel<LoginModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("openid",openid);
        params.put("wechatHeadUrl",wechatHeadUrl);
        params.put("nickName",nickName);
        RetrofitFactory.getInstence().API()
                .wechatLogin(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Same "configKey" parameter as getMenuConfig, but a different endpoint and result model.
     */
    public static void getConfig(String configKey,BaseObserver<BaseModel<ConfigModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("configKey",configKey);
        RetrofitFactory.getInstence().API()
                .getConfig(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Uses the same key name as getConfig, parsed into MenuConfigModel.
     */
    public static void getMenuConfig(String configKey,BaseObserver<BaseModel<MenuConfigModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("configKey",configKey);
        RetrofitFactory.getInstence().API()
                .getMenuConfig(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters; the result is a CheckGCModel.
     */
    public static void checkG2C(BaseObserver<BaseModel<CheckGCModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .checkG2C(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters; the observer gets an untyped BaseModel.
     */
    public static void gold2Cash(BaseObserver<BaseModel> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .gold2Cash(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * amount goes out as a decimal string, with no range check on the int.
     */
    public static void checkC2G(int amount, BaseObserver<BaseModel<CheckGCModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("amount",amount+"");
        RetrofitFactory.getInstence().API()
                .checkC2G(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Same amount parameter as checkC2G, sent to the conversion endpoint.
     */
    public static void cash2Gold(int amount, BaseObserver<BaseModel> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("amount",amount+"");
        RetrofitFactory.getInstence().API()
                .cash2Gold(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * newsId+"" sends the string "null" for a null id.
     */
    public static void getNewsDetail(String newsId, BaseObserver<BaseModel<NewsDetailModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("newsid",newsId+"");
        RetrofitFactory.getInstence().API()
                .getNewsDetail(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Same "newsid" parameter as getNewsDetail.
     */
    public static void shareNews(String newsId, BaseObserver<BaseModel<ShareNewsModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("newsid",newsId+"");
        RetrofitFactory.getInstence().API()
                .shareNews(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * mobCodeType is optional and omitted when null or empty; mobile is always put, so a null one
     * is dropped by getRequestBody.
     */
    public static void mobCode(String mobile, String mobCodeType,BaseObserver<BaseModel> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        if(!TextUtils.isEmpty(mobCodeType)){
            params.put("mobCodeType",mobCodeType);
        }
        RetrofitFactory.getInstence().API()
                .mobCode(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Both values pass through +"", so nulls are sent as "null".
     */
    public static void checkMobCode(String mobile, String mobCode,BaseObserver<BaseModel> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile+"");
        params.put("mobCode", mobCode+"");
        RetrofitFactory.getInstence().API()
                .checkMobCode(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Same two parameters as checkMobCode, but the result is a LoginModel.
     */
    public static void register(String mobile, String mobCode,BaseObserver<BaseModel<LoginModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile+"");
        params.put("mobCode", mobCode+"");
        RetrofitFactory.getInstence().API()
                .register(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * openid+"" sends "null" for a null openid.
     */
    public static void bindingWechat(String openid,BaseObserver<BaseModel> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openid+"");
        RetrofitFactory.getInstence().API()
                .bindingWechat(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Both values pass through +"", so nulls become "null"; the goods key is "pddGoodsid".
     */
    public static void pddLike(String pddIsLike,String pddGoodsId,BaseObserver<BaseModel> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("pddIsLike", pddIsLike+"");
        params.put("pddGoodsid", pddGoodsId+"");
        RetrofitFactory.getInstence().API()
                .pddLike(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * bannerType is sent as a string, "null" if it was null.
     */
    public static void getBanner(String bannerType,BaseObserver<BaseModel<TaskBannerListModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("bannerType", bannerType+"");
        RetrofitFactory.getInstence().API()
                .getBanner(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters.
     */
    public static void shareComeStudent(BaseObserver<BaseModel<ShareComeStudentModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .shareComeStudent(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * inviteCode is put raw, so null is dropped by getRequestBody.
     */
    public static void bindingTeacher(String inviteCode,BaseObserver<BaseModel> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("inviteCode", inviteCode);
        RetrofitFactory.getInstence().API()
                .bindingTeacher(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Both values are put raw, so nulls are omitted rather than sent as "null".
     */
    public static void bindingMobile(String mobCode,String mobile,BaseObserver<BaseModel> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("mobCode", mobCode);
        params.put("mobile", mobile);
        RetrofitFactory.getInstence().API()
                .bindingMobile(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters.
     */
    public static void getWithdrawButtons(BaseObserver<BaseModel<WithdrawListModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .getWithdrawButtons(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * withdrawId is put raw; null omits the key.
     */
    public static void withdraw(String withdrawId,BaseObserver<BaseModel> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("withdrawId", withdrawId);
        RetrofitFactory.getInstence().API()
                .withdraw(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters.
     */
    public static void getWithdrawRecord(BaseObserver<BaseModel<WithdrawRecordListModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .getWithdrawRecord(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters.
     */
    public static void getStudentPageParas(BaseObserver<BaseModel<StudentPageParasModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .getStudentPageParas(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters.
     */
    public static void getTributeRanking(BaseObserver<BaseModel<TributeRankingListModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .getTributeRanking(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters.
     */
    public static void getStudent(BaseObserver<BaseModel<MyStudentListModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .getStudent(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters; the result is a OneMoneyModel.
     */
    public static void getAdviseTaskInf(BaseObserver<BaseModel<OneMoneyModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .getAdviseTaskInf(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Both values are put into the map that getRequestBody then completes with its common fields.
     */
    public static void checkVersion(String appVersion,String channel,BaseObserver<BaseModel<CheckVersionModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("appVersion", appVersion);
        params.put("channel", channel);
        RetrofitFactory.getInstence().API()
                .checkVersion(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Same parameters as checkVersion, sent to a different endpoint with a CheckHideModel result.
     */
    public static void checkHide(String appVersion,String channel,BaseObserver<BaseModel<CheckHideModel>> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        params.put("appVersion", appVersion);
        params.put("channel", channel);
        RetrofitFactory.getInstence().API()
                .checkHide(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * build() runs before the builder's fields are read; timestamp is turned into a string and all
     * seven values go to TuiaAPI as separate arguments, with no signing by this class.
     */
    public static void getTuiaAAD(TuiaObserver<TuiaAdModel> mBaseObserver) {
        TuiaBuilder tuiaBuilder = new TuiaBuilder();
        tuiaBuilder.build();
        RetrofitFactory.getInstence().TuiaAPI()
                .getAd(tuiaBuilder.appKey,tuiaBuilder.adslotId,tuiaBuilder.md,tuiaBuilder.timestamp+"",tuiaBuilder.nonce,tuiaBuilder.signature,tuiaBuilder.device_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters.
     */
    public static void firstActive(BaseObserver<BaseModel> mBaseObserver) {
        Map<String, String> params = new HashMap<>();
        RetrofitFactory.getInstence().API()
                .firstActive(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Sends the device uuid; getBubbleRequestBody also adds a token if DataCollection already
     * holds a non-empty one.
     */
    public static void bubLogin(BaseObserver<BubbleBaseModel<BubbleToken>> mBaseObserver) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", DataCollection.get().uuid);
        RetrofitFactory.getInstence().bubbleAPI()
                .login(getBubbleRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * The caller's map is passed straight on and gets the client and app fields written into it.
     */
    public static void bubOpenRedpacket(Map<String,Object> params,BaseObserver<BubbleBaseModel<BubbleRedPacket>> mBaseObserver) {
        RetrofitFactory.getInstence().bubbleAPI()
                .openRedpacket(getBubbleRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Empty map, so the body holds only the token (if any), client_data, app_id, app_version and
     * sc.
     */
    public static void bubMyWallet(BaseObserver<BubbleBaseModel<BubbleWallet>> mBaseObserver) {
        Map<String, Object> params = new HashMap<>();
        RetrofitFactory.getInstence().bubbleAPI()
                .myWallet(getBubbleRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters.
     */
    public static void bubWithdrawConfig(BaseObserver<BubbleBaseModel<BubbleWithdrawConfig>> mBaseObserver) {
        Map<String, Object> params = new HashMap<>();
        RetrofitFactory.getInstence().bubbleAPI()
                .withdrawConfig(getBubbleRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * config_id stays an Integer, so Gson writes it as a JSON number.
     */
    public static void bubWithdraw(int config_id, BaseObserver<BubbleBaseModel<BubbleWithdraw>> mBaseObserver) {
        Map<String, Object> params = new HashMap<>();
        params.put("config_id", config_id);
        RetrofitFactory.getInstence().bubbleAPI()
                .withdraw(getBubbleRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters; the result is a BubblePage of BubbleWithdraw.
     */
    public static void bubWithdrawList(BaseObserver<BubbleBaseModel<BubblePage<BubbleWithdraw>>> mBaseObserver) {
        Map<String, Object> params = new HashMap<>();
        RetrofitFactory.getInstence().bubbleAPI()
                .withdrawList(getBubbleRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * code is put as given; whether Gson writes a null code as JSON null depends on its settings.
     */
    public static void bubBindWx(String code, BaseObserver<BubbleBaseModel<BubbleWxInfo>> mBaseObserver) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        RetrofitFactory.getInstence().bubbleAPI()
                .bindWx(getBubbleRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters.
     */
    public static void bubMyInfo(BaseObserver<BubbleBaseModel<BubbleUser>> mBaseObserver) {
        Map<String, Object> params = new HashMap<>();
        RetrofitFactory.getInstence().bubbleAPI()
                .myInfo(getBubbleRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * No own parameters.
     */
    public static void bubSignProgress(BaseObserver<BubbleBaseModel<BubbleSignProgress>> mBaseObserver) {
        Map<String, Object> params = new HashMap<>();
        RetrofitFactory.getInstence().bubbleAPI()
                .signProgress(getBubbleRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }

    /**
     * Always asks for the fixed key "config_bubble_settings"; callers cannot choose another.
     */
    public static void bubAppConfig(BaseObserver<BubbleBaseModel<BubbleAppSetting>> mBaseObserver) {
        Map<String, Object> params = new HashMap<>();
        params.put("configKey", "config_bubble_settings");
        RetrofitFactory.getInstence().bubbleAPI()
                .appConfig(getBubbleRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mBaseObserver);
    }
}
