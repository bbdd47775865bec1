/*
 * Contract for one ad unit: id, listener, loading, readiness, show, hide and showing state.
 * BaseAdsManager calls show only once isLoaded returns true.
 */
package com.qualeza.allpowerful.ads;

/**
 * 广告调用基类
 */

public interface IAds {

    public void init(String adId);

    //--------------------------------------------------------------------------------------------//

    public void setListener(IAdListener listener);

    public void load();

    public boolean isLoaded();

    public void show();

    public void hide();

    public boolean isShowing();

}
