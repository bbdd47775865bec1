/*
 * Operations shared by the composite AdsManager and each BaseAdsManager, mostly keyed by ad type
 * and placement: registration check, listener wiring, loading, showing, hiding, state queries, and
 * application and lifecycle hooks that AdsManager forwards to every registered manager.
 */
package com.qualeza.allpowerful.ads;

import android.app.Application;

/**
 * 广告管理器
 */

public interface IAdsManager {
    void application_onCreate(Application application);

    /**
     * In BaseAdsManager this means a unit was created for the type and placement, which is
     * separate from isLoaded.
     */
    boolean hasAd(AdsData.AdType adType, AdsData.AdPlacement adPlacement);

    //-------------------------------------------------------------------------------------------//

    public void setListener(AdsData.AdType adType, AdsData.AdPlacement adPlacement, IAdListener listener);

    public void onPause();

    public void onResume();

    public void onStop();

    public void onDestroy();

    public boolean isLoaded(AdsData.AdType adType, AdsData.AdPlacement adPlacement);

    public void load(AdsData.AdType adType, AdsData.AdPlacement adPlacement);

    public boolean show(AdsData.AdType adType, AdsData.AdPlacement adPlacement);

    public void hide(AdsData.AdType adType, AdsData.AdPlacement adPlacement);

    public boolean isShowing(AdsData.AdType adType, AdsData.AdPlacement adPlacement);
}
