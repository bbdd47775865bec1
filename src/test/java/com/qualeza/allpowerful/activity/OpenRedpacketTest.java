/*
 * Opens red packets in the game through RewardHost: a bridge call (`GdxAndroidInterface`) runs
 * inside `RewardHost.openRedpacket`, which hands back the resulting OpenRedpacketActivity. The
 * tests then read its text views for the payout, the running savings and the check-in count, and
 * read `GameData` for coins. Each test starts on a fresh device from `@Before`, and
 * `RewardHost.forget` runs in `@After`, so the server's sequence of answers restarts for every
 * test. The last test listens to the interstitial placement directly through `AdsManager`. It
 * forces a failed load by clearing the ad SDK's static config.
 */
package com.qualeza.allpowerful.activity;

import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.RewardHost;
import com.qualeza.allpowerful.ads.AdsData;
import com.qualeza.allpowerful.ads.AdsManager;
import com.qualeza.allpowerful.ads.IAdListener;
import com.seldanix.bubble.AndroidLauncher;
import com.seldanix.bubble.GdxAndroidInterface;
import com.seldanix.bubble.dataStore.GameData;
import com.seldanix.bubble.game.BubbleGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Red packets the game opens: the rewarded video pays what the server's openRedpacket answer
 * says (the stand-in pays 30 fen, then 35 fen, then 100 coins), "double" pays again after a
 * second video.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenRedpacketTest {

    @Before
    public void newDevice() {
        RewardHost.newDevice();
    }

    @After
    public void forget() {
        RewardHost.forget();
    }

    @Test
    public void packetsFromTheGamePayCashOrCoinsAndCloseBackToTheGame() {
        AndroidLauncher launcher = RewardHost.game();
        GdxAndroidInterface bridge = RewardHost.bridge();

        // This is the first packet of the test, so it pays the first answer, 0.30.
        OpenRedpacketActivity bubble = RewardHost.openRedpacket(launcher, () -> bridge.showOpenRedpacket(3));
        assertEquals("你获得一个红包", text(bubble, R.id.tv_get_redpacket));
        assertEquals("0.30元", text(bubble, R.id.tv_redpacket_earning));
        // Savings accumulate across packets: 0.30 here, then 0.30 + 0.35 = 0.65 after the
        // level-pass packet.
        assertEquals("我的存款：0.30元", text(bubble, R.id.tv_redpacket_savings));
        bubble.findViewById(R.id.iv_open_envelope_close).performClick();
        assertTrue(bubble.isFinishing());

        OpenRedpacketActivity levelPass = RewardHost.openRedpacket(launcher, () -> bridge.showPassLevelRedpacket(3));
        assertEquals("你获得一个过关红包", text(levelPass, R.id.tv_get_redpacket));
        assertEquals("0.35元", text(levelPass, R.id.tv_redpacket_earning));
        assertEquals("我的存款：0.65元", text(levelPass, R.id.tv_redpacket_savings));
        // Closing returns control to the launcher, so the next `openRedpacket` call starts from
        // the game again.
        levelPass.findViewById(R.id.iv_open_envelope_close).performClick();

        GameData gameData = BubbleGame.getGame().getGameData();
        // The balance is read before the coin packet so the check is a delta of 100, whatever the
        // game already held.
        long coins = gameData.getCoinNum();
        OpenRedpacketActivity coin = RewardHost.openRedpacket(launcher, () -> bridge.showOpenRedpacket(4));
        assertEquals("恭喜获得100金币奖励", text(coin, R.id.tv_coin_earning));
        assertEquals(coins + 100, gameData.getCoinNum());
        coin.findViewById(R.id.iv_open_coin_close).performClick();
        assertTrue(coin.isFinishing());
    }

    @Test
    public void doublePaysTwiceTheBonusAfterTheSecondVideo() {
        AndroidLauncher launcher = RewardHost.game();
        OpenRedpacketActivity packet = RewardHost.openRedpacket(launcher, () -> RewardHost.bridge().showOpenRedpacket(3));
        assertEquals("0.30元", text(packet, R.id.tv_redpacket_earning));
        // The double placement must not be showing yet, so the later `isShowing` proves the click
        // itself started the second video.
        assertFalse(AdsManager.getInstance().isShowing(AdsData.AdType.REWARDED, AdsData.AdPlacement.R_DROP_REDPACKET_DOUBLE));

        packet.findViewById(R.id.tv_redpacket_double_earning).performClick();
        assertTrue("second video", AdsManager.getInstance().isShowing(AdsData.AdType.REWARDED, AdsData.AdPlacement.R_DROP_REDPACKET_DOUBLE));
        // The activity finishes itself once the doubled reward is paid; its views can still be
        // read afterwards.
        assertTrue("doubled", Host.until(packet::isFinishing));
        // The earning shows 0.60, twice the 0.30, and savings reach 0.90 = 0.30 from the first
        // payout + 0.60 from the double.
        assertEquals("0.60元", text(packet, R.id.tv_redpacket_earning));
        assertEquals("我的存款：0.90元", text(packet, R.id.tv_redpacket_savings));
    }

    /** An opened level-pass packet leaves one fewer to open for the day's check-in. */
    @Test
    public void openedLevelPassPacketLowersTheCountOnTheNext() {
        AndroidLauncher launcher = RewardHost.game();
        // 10 is the day's level-pass target; `left` subtracts the progress already stored in the
        // game's custom data, so the test holds whatever the day's starting count.
        int left = 10 - BubbleGame.getGame().getCustomData().getCheckinProgress();
        OpenRedpacketActivity first = RewardHost.openRedpacket(launcher, () -> RewardHost.bridge().showPassLevelRedpacket(3));
        assertEquals("再领" + left + "个过关红包即可完成今日签到", text(first, R.id.tv_redpacket_daily_checkin));
        first.findViewById(R.id.iv_open_envelope_close).performClick();
        OpenRedpacketActivity next = RewardHost.openRedpacket(launcher, () -> RewardHost.bridge().showPassLevelRedpacket(4));
        // One opened level-pass packet lowers the count shown on the next packet by exactly one.
        assertEquals("再领" + (left - 1) + "个过关红包即可完成今日签到", text(next, R.id.tv_redpacket_daily_checkin));
    }

    /** The interstitial shown when a packet closes tells its listener whether it loaded. */
    @Test
    public void theClosingInterstitialTellsItsListenerWhetherItLoaded() throws Exception {
        RewardHost.game();
        // `told` records only load outcomes, in order; the other callbacks deliberately do
        // nothing.
        final List<String> told = new ArrayList<>();
        AdsManager ads = AdsManager.getInstance();
        ads.setListener(AdsData.AdType.INTERSTITIAL, AdsData.AdPlacement.INTERSTITIAL, new IAdListener() {
            @Override public void onLoaded() { told.add("loaded"); }
            @Override public void onLoadFailed(int errorCode) { told.add("failed"); }
            @Override public void onRewarded() { }
            @Override public void onAdSkipped() { }
            @Override public void onAdShowFail(int errorCode) { }
            @Override public void onAdOpen() { }
            @Override public void onAdClosed() { }
        });
        ads.load(AdsData.AdType.INTERSTITIAL, AdsData.AdPlacement.INTERSTITIAL);
        assertTrue(Host.until(() -> told.contains("loaded")));

        // `sConfig` is a static field, so `set(null, …)` on it changes the ad SDK for the whole
        // test process.
        Field config = TTAdSdk.class.getDeclaredField("sConfig");
        config.setAccessible(true);
        config.set(null, null); // the ad SDK answers every load with an error
        ads.load(AdsData.AdType.INTERSTITIAL, AdsData.AdPlacement.INTERSTITIAL);
        assertTrue(Host.until(() -> told.contains("failed")));
        // The failed reload also clears the earlier successful load, so the placement reports not
        // loaded.
        assertFalse(ads.isLoaded(AdsData.AdType.INTERSTITIAL, AdsData.AdPlacement.INTERSTITIAL));
    }

    /**
     * Reads a text view's current text as a `String` for plain equality checks.
     */
    private static String text(OpenRedpacketActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
