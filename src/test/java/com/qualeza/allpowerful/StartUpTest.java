package com.qualeza.allpowerful;

import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.qualeza.allpowerful.ads.AdsManager;
import com.qualeza.allpowerful.service.HttpConfig;
import com.qualeza.allpowerful.ttads.TTAdsManager;
import com.seldanix.bubble.DataCollection;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app start (ApApplication.onCreate): device data, the reward server's config, login by uuid
 * when no token is stored, wallet and sign progress; analytics by channel; the ad platform.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @After
    public void forget() {
        // Sends the audit-version control with no query, so the lists set by auditAfterSync do not
        // carry into later tests.
        RewardHost.standIn("standin/auditVersion");
        RewardHost.forget();
    }

    @Test
    public void firstStartLogsInByUuidAndTheNextKeepsThatLogin() {
        // Settling first lets the sync from the test's own app start finish. Otherwise a late
        // answer could write into the device that forget() has just cleared.
        RewardHost.settle();
        RewardHost.forget();
        app().onCreate();
        DataCollection first = RewardHost.synced();
        SPUtils stored = SPUtils.getInstance("luck_bubble");
        assertFalse(TextUtils.isEmpty(first.token));
        assertEquals(first.token, stored.getString("lb_token"));
        assertEquals(first.uid, stored.getString("lb_uid"));
        assertEquals(first.uuid, stored.getString("lb_uuid"));
        // A fresh reward-server user starts with a zero balance and no red packet opened today.
        assertEquals(0, first.wallet.balanceFen);
        assertEquals(0, first.signProgress.todayRedpacket);
        assertFalse(first.isAuditVersion);
        assertEquals("official", UMConfigure.getChannel());
        assertEquals("UMENG_APP_KEY_PLACEHOLDER_2", UMConfigure.getAppKey());
        assertNotNull(AdsManager.getInstance().getManager(TTAdsManager.class));

        // newProcess drops DataCollection but keeps the preferences. The second start must
        // therefore read the stored uuid and token instead of logging in again.
        RewardHost.newProcess();
        app().onCreate();
        DataCollection next = RewardHost.synced();
        assertEquals(first.uuid, next.uuid);
        assertEquals(first.token, next.token);
    }

    @Test
    public void loginThatFailsSavesNoTokenSoTheNextStartLogsIn() {
        RewardHost.settle();
        RewardHost.forget();
        // BASE_URL_BUBBLE is static and shared by every later test, so it is restored in finally
        // even if the sync throws.
        String server = HttpConfig.BASE_URL_BUBBLE;
        HttpConfig.BASE_URL_BUBBLE = "http://127.0.0.1:1/";
        try {
            syncNow();
        } finally {
            HttpConfig.BASE_URL_BUBBLE = server;
        }
        assertTrue(TextUtils.isEmpty(DataCollection.get().token));
        // utilcode's SPUtils.getString returns "" for a missing key, so this checks that no token
        // was written.
        assertEquals("", SPUtils.getInstance("luck_bubble").getString("lb_token"));
        assertNull(DataCollection.get().wallet);

        // With the real base URL back, the same forgotten device now logs in and stores its token.
        syncNow();
        DataCollection data = RewardHost.synced();
        assertFalse(TextUtils.isEmpty(data.token));
        assertEquals(data.token, SPUtils.getInstance("luck_bubble").getString("lb_token"));
    }

    @Test
    public void versionListedForTheChannelIsTheAuditBuild() {
        // "%3B" is an encoded ';', so the official channel lists "0.9;1.0". That list contains app
        // version 1.0, so the build counts as the audit build.
        assertTrue(auditAfterSync("official=0.9%3B1.0&defaultAuditVersion=0.0.1"));
    }

    @Test
    public void channelsEntryOverridesTheDefault() {
        // The official entry lists only 0.9, and the default of 1.0 is not consulted, so the
        // result is false.
        assertFalse(auditAfterSync("official=0.9&defaultAuditVersion=1.0"));
    }

    @Test
    public void defaultVersionsServeAChannelWithoutEntry() {
        // There is no "official" entry, so the default list "0.9;1.0" applies and matches 1.0.
        assertTrue(auditAfterSync("other=1.0&defaultAuditVersion=0.9%3B1.0"));
    }

    /** The audit flag after a start whose config lists these audit versions (app version 1.0). */
    private static boolean auditAfterSync(String versions) {
        RewardHost.settle();
        // newProcess keeps the stored login, so only the config and the audit flag are read again.
        RewardHost.newProcess();
        RewardHost.standIn("standin/auditVersion?" + versions);
        return syncNow().isAuditVersion;
    }

    /** Runs the app's server sync with the answers to its first requests delivered on return. */
    private static DataCollection syncNow() {
        // The trampoline runs work meant for the io scheduler on the calling thread. The requests
        // therefore complete inside initFromServer.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            app().initFromServer();
        } finally {
            // Resetting the handler to null gives later code the default io scheduler again.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Results the requests posted to the main thread run here, before DataCollection is read.
        shadowOf(Looper.getMainLooper()).idle();
        return DataCollection.get();
    }

    private static ApApplication app() {
        return (ApApplication) RuntimeEnvironment.getApplication();
    }
}
