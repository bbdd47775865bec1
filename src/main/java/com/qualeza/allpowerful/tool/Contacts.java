/*
 * Holds shared string and int constants: storage file names, task and event keys, page-type and
 * channel codes, top-slot type codes, and analytics event ids with their parameter values. Every
 * field is public static and not final, so code anywhere can reassign one and every reader sees
 * the change. Several different constants carry the same value, so a value on its own cannot tell
 * which constant produced it.
 */
package com.qualeza.allpowerful.tool;

public class Contacts {

    /**
     * Each SP_FILENAME_ value equals the part of its name after the prefix, for example
     * "LoginInfo", and no two are the same.
     */
    public static String SP_FILENAME_LoginInfo = "LoginInfo";
    public static String SP_FILENAME_MainRedNextRedListModel = "MainRedNextRedListModel";
    public static String SP_FILENAME_NextRedModel = "NextRedModel";
    public static String SP_FILENAME_FirstGetFeedModel = "FirstGetFeedModel";
    public static String SP_FILENAME_DeveloperModel = "DeveloperModel";
    public static String SP_FILENAME_CancelCheckVersionModel = "CancelCheckVersionModel";



    /**
     * Casing differs between these keys: getStudent through shareIncome, shareArticle and videoAD
     * start lowercase, while GlobalRedFlow through PddLikeNotLike start uppercase, so compare them
     * exactly.
     */
    public static String GetStudent = "getStudent";

    public static String SubBug = "subBug";


    public static String MainRead = "mainRead";

    public static String FirstGetStudent = "firstGetStudent";

    public static String ShareGetStudent = "shareGetStudent";

    public static String OpenApp = "openApp";

    public static String DownApp = "downApp";

    public static String ShareIncome = "shareIncome";

    public static String GlobalRedFlow = "GlobalRedFlow";

    public static String NewsDetailFlow = "NewsDetailFlow";

    public static String PddGoodsListFlow = "PddGoodsListFlow";

    public static String PddGoodsDetailFlow = "PddGoodsDetailFlow";

    public static String PddLikeNotLike = "PddLikeNotLike";

    public static String ShareArticle = "shareArticle";

    public static String VIDEOAD = "videoAD";

    //页面类型
    public static int where_wx;
    /**
     * where_wx has no initializer, so it starts at 0, a value not used by fire 1, nine 2, news 3
     * or boutique 4.
     */
    public static int news = 3;
    public static int nine = 2;

    public static int fire = 1;

    public static int boutique = 4;
    /**
     * Wechat and WECHATAPP differ only by the trailing "app", so a prefix check cannot tell them
     * apart.
     */
    public static String Wechat = "wechat";
    public static String WECHATAPP = "wechatapp";
    public static String APP = "app";
    public static String Mobile = "mobile";
    public static String H5 = "h5";


    //1-红包，2-h5页，3-微信公众号，4-APP应用，5-视频广告
    public static String mainTop_red="1";
    /**
     * These codes are Strings, not ints, so compare them with equals; for example "1" never equals
     * the integer 1.
     */
    public static String mainTop_h5="2";
    public static String mainTop_wechat="3";
    public static String mainTop_app="4";
    public static String mainTop_videoad="5";

    public static String TUIA_AD_URL_BY_SERVER = "https://tuiaAd";

    public static String UM_goods = "goods";
    public static String UM_newsfeed = "newsfeed";
    public static String UM_overall_money = "overall_money";
    public static String UM_task = "task";
    public static String UM_shoprefresh = "shoprefresh";
    public static String UM_action_jingxuanrefresh = "jingxuanrefresh";
    public static String UM_action_shangxinrefresh = "shangxinrefresh";
    public static String UM_action_9kuai9refresh = "9kuai9refresh";
    public static String UM_newsshare = "newsshare";
    public static String UM_wallet = "wallet";
    //   自定义事件统计（点击事件）：
    public static String  UM_homerefresh="homerefresh";
    public static String UM_page="page";



    public static String UM_action_friend="friend";
    /**
     * UM_shop, UM_action_shop and UM_page_shop all equal "shop", and UM_my and UM_page_my both
     * equal "my". The same holds for the task, countdown, overall_money, tixian and home pairs
     * further down.
     */
    public static String UM_shop="shop";
    public static String UM_my="my";

    //    参数键值包括点击（click），展开（zhankai），拖动（detachable）
    public static String UM_action="action";
    public static String UM_action_show="show";
    public static String UM_action_home="home";
    public static String UM_action_shop="shop";
    public static String UM_action_huanbi="huanbi";
    public static String UM_action_huanqian="huanqian";
    public static String UM_action_zhankai="zhankai";
    public static String UM_action_shangxin="shangxin";
    public static String UM_action_jingxuan="jingxuan";
    public static String UM_action_9kuai9="9kuai9";
    public static String UM_action_shaishouru="shaishouru";
    public static String UM_action_quwancheng="quwancheng";
    public static String UM_action_click="click";


    public static String UM_appicon="appicon";
    public static String UM_dotask="dotask";
    public static String UM_page_countdown="countdown";
    public static String UM_page_navigation="navigation";
    public static String UM_page_shop="shop";
    public static String UM_page_my="my";
    public static String UM_page_home="home";
    public static String UM_page_shouzhi="shouzhi";
    public static String UM_page_tixian="tixian";
    public static String UM_page_zhanghu="zhanghu";
    public static String UM_page_yuer="yuer";
    public static String UM_page_fankui="fankui";
    public static String UM_page_guanyu="guanyu";
    public static String UM_page_xieyi="xieyi";
    public static String UM_page_out="out";
    public static String UM_page_ziliao="ziliao";
    public static String UM_page_qiandao="qiandao";
    public static String UM_page_task="task";
    public static String UM_page_hezuo="hezuo";
    public static String UM_page_konglin="konglin";
    public static String UM_page_banner="banner";
    public static String UM_page_shoutubanner="shoutubanner";
    public static String UM_page_overall_money="overall_money";


    //    clicknormal（不带按钮），clickaward（带按钮）
    public static String UM_action_clicknormal="clicknormal";
    public static String UM_action_clickaward="clickaward";
    public static String UM_tab_show="tab_show";

    //倒计时
    public static String UM_countdown="countdown";


    //曝光
    public static String UM_realshow="realshow";
    /**
     * weixin and moment are separate from the Wechat channel strings above, so the two sets are
     * not interchangeable.
     */
    public static String UM_action_weixin="weixin";
    public static String UM_action_moment="moment";
    //唤醒
    public static String UM_denglu="denglu";
    //下拉
    public static String UM_action_pulldown="pulldown";
    //拖动
    public static String UM_action_detachable="detachable";
    //下载
    public static String UM_action_download="download";
    public static String UM_action_tixian="tixian";

}
