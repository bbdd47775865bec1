/*
 * Abstract manager that keeps, for each ad type, a map from placement to an IAds unit, plus a
 * single splash unit. createAd builds units through the five abstract factory methods and stores
 * each under its placement. Every other operation switches on the type to pick a map, looks up the
 * placement and forwards to the unit. A missing placement or a null unit gives false or does
 * nothing. show calls the unit's show only once isLoaded is true.
 */
package com.qualeza.allpowerful.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Subclasses supply application_onCreate, onPause, onResume and onStop along with the factory
 * methods; onDestroy here is an empty default.
 */
public abstract class BaseAdsManager implements IAdsManager  {

    //--------------------------------------------------------------------------//
    protected IAds splashe;

    /**
     * Insertion-ordered maps keyed by placement, so a second createAd for the same type and
     * placement replaces the earlier unit, and nothing is called on the old one.
     */
    protected HashMap<AdsData.AdPlacement, IAds> banners;
    protected HashMap<AdsData.AdPlacement, IAds> interstitials;
    protected HashMap<AdsData.AdPlacement, IAds> rewardAds;
    protected HashMap<AdsData.AdPlacement, IAds> fullScreenVideos;
    //--------------------------------------------------------------------------//

    protected BaseAdsManager() {
        banners = new LinkedHashMap<>();
        interstitials = new LinkedHashMap<>();
        rewardAds = new LinkedHashMap<>();
        fullScreenVideos = new LinkedHashMap<>();
    }

    /**
     * Whatever the factory returns is stored, even null. Example: if createBanner returns null for
     * placement p, hasAd(BANNER, p) is true while isLoaded, show and hide for p find no unit.
     */
    public void createAd(Activity activity, AdsData.AdType adType, AdsData.AdPlacement adPlacement, String adId) {
        switch (adType) {
            case BANNER:
                banners.put(adPlacement, createBanner(activity, adPlacement, adId));
                break;
            case INTERSTITIAL:
                interstitials.put(adPlacement, createInterstitial(activity, adPlacement, adId));
                break;
            case REWARDED:
                rewardAds.put(adPlacement, createRewardedVideo(activity, adPlacement, adId));
                break;
            case FULLSCREENVIDEO:
                fullScreenVideos.put(adPlacement, createFullScreenVideo(activity, adPlacement, adId));
                break;
            case SPLASH:
                splashe = createSplash(activity, adPlacement, adId);
                break;
        }
    }
    //--------------------------------------------------------------------------//

    public abstract IAds createBanner(Activity activity, AdsData.AdPlacement adPlacement, String adId);
    public abstract IAds createInterstitial(Activity activity, AdsData.AdPlacement adPlacement, String adId);
    public abstract IAds createRewardedVideo(Activity activity, AdsData.AdPlacement adPlacement, String adId);
    public abstract IAds createFullScreenVideo(Activity activity, AdsData.AdPlacement adPlacement, String adId);
    /**
     * Receives the placement like the other factories, but the result goes into the single splash
     * field.
     */
    public abstract IAds createSplash(Activity activity, AdsData.AdPlacement adPlacement, String adId);
    //--------------------------------------------------------------------------//

    @Override
    public boolean hasAd(AdsData.AdType adType, AdsData.AdPlacement adPlacement) {
        // Reports registration, not readiness: true when the map holds the placement key, whatever
        // its value, and for SPLASH when any splash was created.
        switch (adType) {
            case BANNER:
                return banners.containsKey(adPlacement);
            case INTERSTITIAL:
                return interstitials.containsKey(adPlacement);
            case REWARDED:
                return rewardAds.containsKey(adPlacement);
            case FULLSCREENVIDEO:
                return fullScreenVideos.containsKey(adPlacement);
            case SPLASH:
                return (splashe != null);
            // Only reached if AdType gains a value that these switches do not list; every
            // operation then treats it as absent.
            default:
                return false;
        }
    }

    @Override
    public void load(AdsData.AdType adType, AdsData.AdPlacement adPlacement) {
        // Every load request, for any type, is printed to standard output.
        System.out.println("Load Ad " + adType + " : " + adPlacement);
        switch (adType) {
            case BANNER:
                load(banners, adPlacement);
                break;
            case INTERSTITIAL:
                load(interstitials, adPlacement);
                break;
            case REWARDED:
                load(rewardAds, adPlacement);
                break;
            case FULLSCREENVIDEO:
                load(fullScreenVideos, adPlacement);
                break;
            case SPLASH:
                if (splashe != null)
                    splashe.load();
                break;
        }
    }

    /**
     * The key check and the null check cover both a placement never created and one stored with a
     * null unit.
     */
    private void load(HashMap<AdsData.AdPlacement, IAds> map, AdsData.AdPlacement adPlacement) {
        if (map == null || !map.containsKey(adPlacement))
            return;

        IAds ad = map.get(adPlacement);
        if (ad == null)
            return;

        ad.load();
    }

    @Override
    public boolean isLoaded(AdsData.AdType adType, AdsData.AdPlacement adPlacement) {
        switch (adType) {
            case BANNER:
                return isLoaded(banners, adPlacement);
            case INTERSTITIAL:
                return isLoaded(interstitials, adPlacement);
            case REWARDED:
                return isLoaded(rewardAds, adPlacement);
            case FULLSCREENVIDEO:
                return isLoaded(fullScreenVideos, adPlacement);
            case SPLASH:
                // For SPLASH the placement argument plays no part.
                return (splashe != null && splashe.isLoaded());
            default:
                return false;
        }
    }

    private boolean isLoaded(HashMap<AdsData.AdPlacement, IAds> map, AdsData.AdPlacement adPlacement) {
        if (map == null || !map.containsKey(adPlacement))
            return false;

        IAds ad = map.get(adPlacement);
        if (ad == null)
            return false;

        return ad.isLoaded();
    }

    @Override
    public boolean show(AdsData.AdType adType, AdsData.AdPlacement adPlacement) {
        switch (adType) {
            case BANNER:
                return show(banners, adPlacement);
            case INTERSTITIAL:
                return show(interstitials, adPlacement);
            case REWARDED:
                return show(rewardAds, adPlacement);
            case FULLSCREENVIDEO:
                return show(fullScreenVideos, adPlacement);
            case SPLASH:
                // Mirrors the map helper: the splash is shown only when it reports loaded.
                if (splashe != null && splashe.isLoaded()) {
                    splashe.show();
                    return true;
                } else
                    return false;
            default:
                return false;
        }
    }

    /**
     * True means show was called on a loaded unit; AdsManager stops at the first true.
     */
    private boolean show(HashMap<AdsData.AdPlacement, IAds> map, AdsData.AdPlacement adPlacement) {
        if (map == null || !map.containsKey(adPlacement))
            return false;

        IAds ad = map.get(adPlacement);
        if (ad == null)
            return false;

        if (!ad.isLoaded())
            return false;

        ad.show();
        return true;
    }


    /**
     * Calls hide without checking isShowing; AdsManager checks before calling.
     */
    @Override
    public void hide(AdsData.AdType adType, AdsData.AdPlacement adPlacement) {
        switch (adType) {
            case BANNER:
                hide(banners, adPlacement);
                break;
            case INTERSTITIAL:
                hide(interstitials, adPlacement);
                break;
            case REWARDED:
                hide(rewardAds, adPlacement);
                break;
            case FULLSCREENVIDEO:
                hide(fullScreenVideos, adPlacement);
                break;
            case SPLASH:
                if (splashe != null)
                    splashe.hide();
                break;
        }
    }

    private void hide(HashMap<AdsData.AdPlacement, IAds> map, AdsData.AdPlacement adPlacement) {
        if (map == null || !map.containsKey(adPlacement))
            return;

        IAds ad = map.get(adPlacement);
        if (ad == null)
            return;

        ad.hide();
    }

    @Override
    public boolean isShowing(AdsData.AdType adType, AdsData.AdPlacement adPlacement) {
        switch (adType) {
            case BANNER:
                return isShowing(banners, adPlacement);
            case INTERSTITIAL:
                return isShowing(interstitials, adPlacement);
            case REWARDED:
                return isShowing(rewardAds, adPlacement);
            case FULLSCREENVIDEO:
                return isShowing(fullScreenVideos, adPlacement);
            case SPLASH:
                return (splashe != null && splashe.isShowing());
            default:
                return false;
        }
    }

    private boolean isShowing(HashMap<AdsData.AdPlacement, IAds> map, AdsData.AdPlacement adPlacement) {
        if (map == null || !map.containsKey(adPlacement))
            return false;

        IAds ad = map.get(adPlacement);
        if (ad == null)
            return false;

        return ad.isShowing();
    }

    //-------------------------------------------------------------------
    @Override
    public void setListener(AdsData.AdType adType, AdsData.AdPlacement adPlacement, IAdListener listener) {
        // Reaches only units that already exist, so it must follow createAd for the same type and
        // placement; a listener set earlier is not kept.
        switch (adType) {
            case BANNER:
                setListener(banners, adPlacement, listener);
                break;
            case INTERSTITIAL:
                setListener(interstitials, adPlacement, listener);
                break;
            case REWARDED:
                setListener(rewardAds, adPlacement, listener);
                break;
            case FULLSCREENVIDEO:
                setListener(fullScreenVideos, adPlacement, listener);
                break;
            case SPLASH:
                if (splashe != null)
                    splashe.setListener(listener);
                break;
        }
    }

    private void setListener(HashMap<AdsData.AdPlacement, IAds> map, AdsData.AdPlacement adPlacement, IAdListener listener) {
        if (map == null || !map.containsKey(adPlacement))
            return;

        IAds ad = map.get(adPlacement);
        if (ad == null)
            return;

        ad.setListener(listener);
    }


    //------------------------------------------------------------------------

    @Override
    public void onDestroy() {
    }
}
