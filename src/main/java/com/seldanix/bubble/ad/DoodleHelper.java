/*
 * Abstract bridge from the shared game code to platform features. It covers banner, interstitial
 * and rewarded video ads, event logging, rating, text, withdraw, protocol and privacy pages,
 * red-packet popups, locale and device model, and check-in and money figures. It holds no state or
 * logic, and every method is left for a subclass to supply.
 */
package com.seldanix.bubble.ad;

import java.io.File;
import java.util.Locale;

public abstract class DoodleHelper {
	public abstract File getFileDir();
	public abstract void flurry(String eventName, String parameters, String value);
	public abstract String getModel();
	public abstract void onLevelEnd(int i, boolean win, int stars, int score);
	public abstract boolean isBannerLoaded();
	public abstract void showBanner(boolean show);
	public abstract boolean hasInterstitialAdsReady();
	public abstract void showInterstitial();
	/**
	 * Overload that takes a Runnable alongside the interstitial request; when it runs is up to the
	 * subclass.
	 */
	public abstract void showInterstitial(Runnable onClosed);
	public abstract void showText();
	public abstract void showWithDraw();
	public abstract void showProtocol();
	public abstract void showPrivacy();
	public abstract boolean isAuditVersion();
	public abstract void goToRate();
	public abstract void showOpenRedpacket(int coins);
	public abstract void showPassLevelRedpacket(int coins);
	/**
	 * Second banner overload, taking a banner type and a flag instead of a plain show or hide.
	 */
	public abstract void showBanner(int bannerType, boolean hideOtherBanners);
	public abstract Locale getLocale();

	public abstract int getCheckinDate();
	public abstract int getTotalMoneyInCents();
	public abstract int getTodayCheckinProgress();
	public abstract int getAbMode();

	//ads
	public abstract boolean isFreeCoinVideoAdsReady();
	public abstract void showFreeCoinVideoAds(Runnable toDo);
}
