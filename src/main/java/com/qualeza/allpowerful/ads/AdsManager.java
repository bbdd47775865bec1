/*
 * Process-wide composite that forwards each IAdsManager call to its registered BaseAdsManager
 * instances in registration order. Yes-or-no queries return true once any manager answers true.
 * show skips managers whose ad is not loaded and stops at the first one that shows. Load, hide,
 * listener and lifecycle calls reach every manager. onDestroy drops the singleton, so the next
 * getInstance builds an empty one that needs managers registered again.
 */
package com.qualeza.allpowerful.ads;

import android.app.Application;

import java.util.LinkedList;

/**
 * 广告管理，管理所有广告
 */

public class AdsManager implements IAdsManager {

    /**
     * Created on the first getInstance and set back to null by onDestroy.
     */
    private static AdsManager instance;

    public static AdsManager getInstance() {
        if (instance == null) instance = new AdsManager();

        return instance;
    }
    //------------------------------------------------------------------------//
    private LinkedList<BaseAdsManager> m_AdsManagers;

    protected AdsManager() {
        m_AdsManagers = new LinkedList<>();
    }

    /**
     * Registration order is priority order for hasAd, isLoaded and show; the same manager can be
     * added twice.
     */
    public <T extends BaseAdsManager> void addAdsManager(T manager) {
        m_AdsManagers.add(manager);
    }

    /**
     * Matches the exact runtime class, so a subclass of clazz is not returned. Gives the first
     * match, or null if none is registered.
     */
    public <T extends BaseAdsManager> T getManager(Class<T> clazz) {
        for (int i = 0; i < m_AdsManagers.size(); i++) {
            if (m_AdsManagers.get(i).getClass() == clazz)
                return (T) m_AdsManagers.get(i);
        }

        return null;
    }



    @Override
    public void application_onCreate(Application application) {
        for (IAdsManager manager : m_AdsManagers) {
            if (manager != null)
                manager.application_onCreate(application);
        }
    }

    //--------------------------------------------------------------------------------

    @Override
    public boolean hasAd(AdsData.AdType adType, AdsData.AdPlacement adPlacement) {
        boolean bRet = false;
        for (IAdsManager manager : m_AdsManagers) {
            if (manager == null)
                continue;

            if (manager.hasAd(adType, adPlacement)) {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    @Override
    public void setListener(AdsData.AdType adType, AdsData.AdPlacement adPlacement, IAdListener listener) {
        for (IAdsManager manager : m_AdsManagers) {
            if (manager != null)
                manager.setListener(adType, adPlacement, listener);
        }
    }
    //--------------------------------------------------------------------------------

    @Override
    public void onPause() {
        for (IAdsManager manager : m_AdsManagers) {
            if (manager != null)
                manager.onPause();
        }
    }

    @Override
    public void onResume() {
        for (IAdsManager manager : m_AdsManagers) {
            if (manager != null)
                manager.onResume();
        }
    }

    @Override
    public void onStop() {
        for (IAdsManager manager : m_AdsManagers) {
            if (manager != null)
                manager.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before forwarding. The loop still reaches every manager through this object's
        // list, but getInstance afterwards returns a new AdsManager with no managers.
        instance = null;

        for (IAdsManager manager : m_AdsManagers) {
            if (manager != null)
                manager.onDestroy();
        }
    }


    //--------------------------------------------------------------------------------


    @Override
    public boolean isLoaded(AdsData.AdType adType, AdsData.AdPlacement adPlacement) {
        boolean bRet = false;
        for (IAdsManager manager : m_AdsManagers) {
            if (manager == null)
                continue;

            if (manager.isLoaded(adType, adPlacement)) {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    @Override
    public void load(AdsData.AdType adType, AdsData.AdPlacement adPlacement) {
        // Each registered manager is asked to load its own ad for this type and placement.
        for (IAdsManager manager : m_AdsManagers) {
            if (manager != null)
                manager.load(adType, adPlacement);
        }
    }

    @Override
    public boolean show(AdsData.AdType adType, AdsData.AdPlacement adPlacement) {
        boolean bRet = false;
        // Example: with managers A then B, if A's ad is not loaded it is skipped; if B's is loaded
        // and B.show returns true, the loop ends and true is returned.
        for (IAdsManager manager : m_AdsManagers) {
            if (manager == null)
                continue;

            if (!manager.isLoaded(adType, adPlacement))
                continue;

            if (manager.show(adType, adPlacement)) {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    @Override
    public void hide(AdsData.AdType adType, AdsData.AdPlacement adPlacement) {
        // Hides the ad in every manager that reports it showing, not just the first.
        for (IAdsManager manager : m_AdsManagers) {
            if (manager == null)
                continue;

            if (manager.isShowing(adType, adPlacement)) {
                manager.hide(adType, adPlacement);
            }
        }
    }

    @Override
    public boolean isShowing(AdsData.AdType adType, AdsData.AdPlacement adPlacement) {
        for (IAdsManager manager : m_AdsManagers) {
            if (manager == null)
                continue;

            if (manager.isShowing(adType, adPlacement))
                return true;
        }

        return false;
    }
}
