package com.qualeza.allpowerful.ads;

/**
 * Enums that key every ad call. AdType picks which kind of ad, and so which store, a manager uses.
 * AdPlacement names the spot an ad instance is registered under.
 */
public class AdsData {

    /**
     * 广告类型
     */
    public enum AdType {
        SPLASH,
        BANNER,
        INTERSTITIAL,
        REWARDED,
        FULLSCREENVIDEO,
    }

    /**
     * 广告位置
     */
    public enum AdPlacement {
        SPLASH,

        R_DROP_REDPACKET,   //激励，掉落红包
        R_DROP_REDPACKET_DOUBLE,    //激励，掉落红包双倍

        R_LEVELPASS_REDPACKET,//激励，奖励红包
        R_LEVELPASS_REDPACKET_DOUBLE,//激励，奖励红包加倍

        F_LEVELPASS_REDPACKET_CLOSE,//全屏，奖励红包关闭
        R_FREECOIN,                 //激励，领取免费射击次数

        INTERSTITIAL,
        FULLSCREEN
    }
}
