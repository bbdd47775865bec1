/*
 * Ad listener whose only active callback is onRewarded. It hands the pending
 * GdxAndroidInterface.toRun task to Gdx.app.postRunnable, so the task runs on the libGDX render
 * thread, and then clears it. All other callbacks do nothing.
 */
package com.seldanix.bubble.ads;

import com.badlogic.gdx.Gdx;
import com.seldanix.bubble.GdxAndroidInterface;
import com.qualeza.allpowerful.ads.IAdListener;

public class FreeCoinAdsListener implements IAdListener {
    @Override
    public void onLoaded() {

    }

    @Override
    public void onLoadFailed(int errorCode) {

    }

    @Override
    public void onAdShowFail(int errorCode) {

    }

    @Override
    public void onAdOpen() {

    }

    @Override
    public void onRewarded() {
        try {
            if (GdxAndroidInterface.toRun != null) {
                Gdx.app.postRunnable(GdxAndroidInterface.toRun);
                // Clearing after posting means a repeated onRewarded with no new task set does
                // nothing.
                GdxAndroidInterface.toRun = null;
            }
        } catch (Exception e) {
            // Errors are printed, not passed back to the ad library's caller.
            e.printStackTrace();
        }
    }

    @Override
    public void onAdSkipped() {

    }

    @Override
    public void onAdClosed() {

    }
}
