/*
 * Ad unit ids passed to createAd in AdsActivity, one per placement: five rewarded videos, one
 * interstitial and one full-screen video.
 */
package com.seldanix.bubble;

public class AdsConstants {
    /**
     * Used for the free-coin placement, the only one given its own listener.
     */
    public static final String kFreeCoinRewardedVideo = "YOUR_FREE_COIN_REWARDED_AD_UNIT_ID";
    public static final String kDropRedPacketRewardedVideoAdUnit = "YOUR_DROP_REDPACKET_REWARDED_AD_UNIT_ID";
    public static final String kDoubleDropRedPacketRewardedVideoAdUnit = "YOUR_DOUBLE_DROP_REDPACKET_REWARDED_AD_UNIT_ID";
    /**
     * Both close-red-packet units cover the two non-rewarded ad types: this one interstitial, the
     * next full-screen video.
     */
    public static final String kCloseRedPacketInterstitialAdUnit = "YOUR_CLOSE_REDPACKET_INTERSTITIAL_AD_UNIT_ID";
    public static final String kCloseRedPacketFullScreenVideoAdUnit = "YOUR_CLOSE_REDPACKET_FULLSCREEN_AD_UNIT_ID";
    public static final String kLevelPassRedPacketRewardedVideoAdUnit = "YOUR_LEVELPASS_REDPACKET_REWARDED_AD_UNIT_ID";
    public static final String kDoubleLevelPassRedPacketRewardedVideoAdUnit = "YOUR_DOUBLE_LEVELPASS_REDPACKET_REWARDED_AD_UNIT_ID";
}
