/*
 * Implements the game's DoodleHelper platform hooks on Android by delegating to an Activity. Calls
 * that open activities or show the rewarded ad are posted to the UI thread with runOnUiThread. Ad
 * readiness checks go to AdsManager, while check-in and wallet queries read the DataCollection
 * singleton and return -1 when that data is absent. Methods needing launcher data work only when
 * the activity is an AndroidLauncher, and otherwise return 0 or null.
 */
package com.seldanix.bubble;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.seldanix.bubble.ad.DoodleHelper;
import com.qualeza.allpowerful.activity.OpenRedpacketActivity;
import com.qualeza.allpowerful.activity.WithdrawActivity;
import com.qualeza.allpowerful.ads.AdsData;
import com.qualeza.allpowerful.ads.AdsManager;
import com.qualeza.allpowerful.model.BubbleSignProgress;
import com.qualeza.allpowerful.model.BubbleWallet;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GdxAndroidInterface extends DoodleHelper {

    private final Activity activity;

    public GdxAndroidInterface(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isFreeCoinVideoAdsReady(){
        // True only once the rewarded ad for the free-coin placement has loaded.
        return AdsManager.getInstance().isLoaded(AdsData.AdType.REWARDED, AdsData.AdPlacement.R_FREECOIN);
    }

    @Override
    public void showFreeCoinVideoAds(Runnable toRun) {

        try {

            // The callback goes into the static toRun, which showInterstitial also writes, so a
            // later call to either one replaces a pending callback; no code in this class runs it.
            GdxAndroidInterface.toRun = toRun;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdsManager.getInstance().show(AdsData.AdType.REWARDED, AdsData.AdPlacement.R_FREECOIN);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getAbMode(){
        try {
            // Returns 0 when the activity is not an AndroidLauncher or the call throws.
            if(activity instanceof AndroidLauncher){
                return ((AndroidLauncher)activity).getAbMode();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public File getFileDir(){
        try {
            if(activity instanceof AndroidLauncher){
                return ((AndroidLauncher)activity).getFileDir();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Locale getLocale() {
        // The locale is fixed and does not depend on device settings.
        return Locale.SIMPLIFIED_CHINESE;
    }

    @Override
    public boolean isAuditVersion() {
        // This goes through DataCollection.get(), so if it is the first call it triggers the full
        // device lookup.
        return DataCollection.get().isAuditVersion;
    }

    @Override
    public boolean hasInterstitialAdsReady() {
        return AdsManager.getInstance().isLoaded(AdsData.AdType.INTERSTITIAL, AdsData.AdPlacement.INTERSTITIAL);
    }

    /**
     * Being static, the stored callback is shared by every instance of this class.
     */
    public static Runnable toRun;

    @Override
    public void showInterstitial(Runnable toRun) {
        try {


            GdxAndroidInterface.toRun = toRun;

        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    @Override
    public void showInterstitial() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public void onLevelEnd(int level, boolean success, int score, int starts) {
    }

    @Override
    public void showBanner(int posMode, boolean hasBorder) {
    }

    @Override
    public void showBanner(boolean show) {
    }

    @Override
    public void flurry(String eventId, String key, String value) {
        try {
            Map<String,String> params = new HashMap<String,String>();
            params.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isBannerLoaded(){
        return false;
    }

    private Intent intent;
    @Override
    public void goToRate() {
        try {

            intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=" + "com.seldanix.bubble"));
            // Only API levels above 10 open the store page; lower levels and any exception show
            // the "Market not work!" message instead, while an OutOfMemoryError is logged and
            // rethrown.
            if (Build.VERSION.SDK_INT > 10) {
                // The number is used only as the request code for the result.
                activity.startActivityForResult(intent, 304174129);
            } else {
                if (activity instanceof AndroidLauncher) {
                    ((AndroidLauncher) activity).showTextExit("Market not work!");
                }
            }
        }
        catch (Exception e) {
            if (activity instanceof AndroidLauncher) {
                ((AndroidLauncher) activity).showTextExit("Market not work!");
            }
            e.printStackTrace();
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void showText() {
        try {

            if (activity instanceof AndroidLauncher) {
                ((AndroidLauncher) activity).showTextExit("Press BACK again to exit!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getModel() {
        try {
            if(activity instanceof AndroidLauncher){
                return ((AndroidLauncher) activity).getModel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void showWithDraw() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WithdrawActivity.startToMe(activity);
            }
        });
    }

    @Override
    public void showOpenRedpacket(final int level) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The second argument, 0 here and 1 in showPassLevelRedpacket, is the only
                // difference between the two launches; level is passed through unchanged.
                OpenRedpacketActivity.startToMe(activity, 0, level);
            }
        });
    }

    @Override
    public void showPassLevelRedpacket(int level) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OpenRedpacketActivity.startToMe(activity, 1, level);
            }
        });
    }

    @Override
    public void showProtocol() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // TextActivity receives 0 here and 1 in showPrivacy, and that value alone selects
                // which text is shown.
                TextActivity.startToMe(activity,0);
            }
        });
    }

    @Override
    public void showPrivacy() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextActivity.startToMe(activity,1);
            }
        });
    }

    @Override
    public int getCheckinDate() {
        // userSignTimes is returned as-is; -1 means the singleton's signProgress has not been set.
        BubbleSignProgress bubbleSignProgress = DataCollection.get().signProgress;
        if (bubbleSignProgress != null){
            return bubbleSignProgress.userSignTimes;
        }else{
            return -1;
        }

    }

    @Override
    public int getTodayCheckinProgress() {
        BubbleSignProgress bubbleSignProgress = DataCollection.get().signProgress;
        if (bubbleSignProgress != null){
            return bubbleSignProgress.todayRedpacket;
        }else{
            return -1;
        }
    }

    @Override
    public int getTotalMoneyInCents() {
        // Returns the wallet's balanceFen field directly, or -1 while no wallet has been set.
        BubbleWallet bubbleWallet = DataCollection.get().wallet;
        if (bubbleWallet != null){
            return bubbleWallet.balanceFen;
        }else{
            return -1;
        }
    }
}
