/*
 * Tests of the daily rewards: the 7-day dialog (Day7Dlg) on the map and the 30-day check-in page
 * (DailyCheckinDlg) in a level. Each 7-day test seeds CustomData in launch's before-load step,
 * opens the map, and reads each panel's state through days. days also checks that only the
 * claimable panel accepts touches. claim taps a panel and waits for the dialog to close. The
 * check-in test opens ten red packets on the server through RequestService and re-syncs through
 * the application. It then compares the digit images on the page with the counts the server
 * returned.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.heytap.bubble.host.GdxHost;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.ApApplication;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BubbleBaseModel;
import com.qualeza.allpowerful.model.BubbleRedPacket;
import com.qualeza.allpowerful.model.BubbleSignProgress;
import com.qualeza.allpowerful.service.RequestService;
import com.seldanix.bubble.DataCollection;
import com.seldanix.bubble.dataStore.CustomData;
import com.seldanix.bubble.dataStore.GameData;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.seldanix.bubble.GameLaunch.child;
import static com.seldanix.bubble.GameLaunch.children;
import static com.seldanix.bubble.GameLaunch.image;
import static com.seldanix.bubble.GameLaunch.game;
import static com.seldanix.bubble.GameLaunch.launch;
import static com.seldanix.bubble.GameLaunch.onMap;
import static com.seldanix.bubble.GameLaunch.play;
import static com.seldanix.bubble.GameLaunch.region;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The daily rewards: the 7-day reward on the map (once a day, the day count moving on with the
 * date) and the 30-day check-in page in a level.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {

    /** Noon of the day before today, local time. */
    private static long yesterday() {
        // Noon keeps the result inside the previous calendar day whatever the current hour. At
        // 00:30, for example, it gives yesterday 12:00, never a time today.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        day.set(Calendar.HOUR_OF_DAY, 12);
        return day.getTimeInMillis();
    }

    /** Launches to the map with the 7-day state of a player who last played yesterday. */
    private static CustomScreen mapAfterYesterday(int dayNum, boolean claimedYesterday) {
        // Level 2 is unlocked and yesterday is the last play. The todayComplete flag records
        // whether yesterday's reward was taken, and the load step decides from it whether the day
        // count moves on.
        launch(() -> {
            CustomData custom = new CustomData();
            custom.setFirstComplete(true);
            custom.setCustomNum(2);
            custom.set7DayNum(dayNum);
            custom.setLastTime(yesterday());
            custom.setTodayComplete(claimedYesterday);
        });
        return onMap();
    }

    /**
     * The first Day7Dlg directly under the map stage's root. child throws an AssertionError if
     * there is none.
     */
    private static Day7Dlg week(CustomScreen map) {
        return child(map.getStage().getRoot(), Day7Dlg.class);
    }

    /**
     * Panels are named Panel_1 to Panel_7, so day is 1-based.
     */
    private static Group panel(Day7Dlg week, int day) {
        return week.getGroup().findActor("Panel_" + day);
    }

    /** Per day: "taken", "TAKE" (today's, claimable) or "-" (later). */
    private static List<String> days(Day7Dlg week) {
        List<String> days = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            Group panel = panel(week, day);
            // The first image marks today's claimable day and the second a taken day. Neither
            // visible means a later day.
            boolean take = panel.findActor("yuanjiaojuxing_5_kaobei").isVisible();
            boolean taken = panel.findActor("yuanjiaojuxing_5_kaobei_1").isVisible();
            assertEquals("only today's panel takes a tap", take, panel.getTouchable() == Touchable.enabled);
            // If both images were visible, "TAKE" would win over "taken".
            days.add(take ? "TAKE" : taken ? "taken" : "-");
        }
        return days;
    }

    /**
     * Frames run for up to 5000 ms until the dialog hides after paying.
     */
    private static void claim(Day7Dlg week, int day) {
        GdxHost.tap(panel(week, day));
        assertTrue("closes after the coins", GdxHost.runUntil(() -> !week.isVisible(), 5000));
    }

    @Test
    public void theSevenDayRewardIsTakenOncePerDay() {
        // No day number or last time is set, so a first visit must open the dialog by itself with
        // day 1 claimable.
        launch(() -> {
            CustomData custom = new CustomData();
            custom.setFirstComplete(true);
            custom.setCustomNum(2);
        });
        CustomScreen map = onMap();
        Day7Dlg week = week(map);
        assertTrue("opens by itself", week.isVisible());
        assertEquals("[TAKE, -, -, -, -, -, -]", days(week).toString());
        claim(week, 1);
        // The saved coin count and the coinLab label in panelUp must both read 200.
        assertEquals(150 + 50, game().getGameData().getCoinNum());
        assertEquals("200", ((Label) ((Group) map.getStage().getRoot().findActor("panelUp")).findActor("coinLab")).getText().toString());

        // A second launch on the same day loads the state saved by the claim above. The dialog
        // stays shut until the daily button reopens it, and day 1 shows as taken.
        launch(null);
        map = onMap();
        week = week(map);
        assertFalse("not again the same day", week.isVisible());
        GdxHost.tap(map.getDailyBtn());
        GdxHost.run(300);
        assertTrue(week.isVisible());
        assertEquals("[taken, -, -, -, -, -, -]", days(week).toString());
    }

    @Test
    public void aNewDayMovesTheCountOnOnlyAfterAClaim() {
        // Trace: day count 3 and claimed yesterday, so loading today moves the count to 4, days 1
        // to 3 show as taken, and day 4 is claimable.
        Day7Dlg week = week(mapAfterYesterday(3, true));
        assertEquals(4, game().getCustomData().get7DayNum());
        assertTrue(week.isVisible());
        assertEquals("[taken, taken, taken, TAKE, -, -, -]", days(week).toString());
        claim(week, 4);
        // Day 4 pays coins and one rainbow, which is prop slot 1.
        assertEquals(150 + 160, game().getGameData().getCoinNum());
        assertEquals("day 4 adds a rainbow", 1, game().getGameData().getPropNum(1));

        // Trace: day count 4 but not claimed yesterday, so the count stays 4 and day 4 is still
        // the claimable one.
        week = week(mapAfterYesterday(4, false));
        assertEquals("a day left unclaimed keeps the count", 4, game().getCustomData().get7DayNum());
        assertEquals("[taken, taken, taken, TAKE, -, -, -]", days(week).toString());
    }

    @Test
    public void theSeventhDayOpensTheChestAndEndsTheWeek() {
        CustomScreen map = mapAfterYesterday(6, true);
        Day7Dlg week = week(map);
        assertEquals("[taken, taken, taken, taken, taken, taken, TAKE]", days(week).toString());
        // The seventh claim pays coins plus one each of props 2 and 3, and hides the daily button.
        claim(week, 7);
        GameData data = game().getGameData();
        assertEquals(150 + 200, data.getCoinNum());
        assertEquals("[1, 1]", "[" + data.getPropNum(2) + ", " + data.getPropNum(3) + "]");
        assertFalse(map.getDailyBtn().isVisible());

        // With day 7 already claimed, the count stays 7. No dialog opens and the button is no
        // longer on the stage (getStage is null).
        map = mapAfterYesterday(7, true);
        assertEquals(7, game().getCustomData().get7DayNum());
        assertFalse(week(map).isVisible());
        assertNull("no 7-day button any more", map.getDailyBtn().getStage());
    }

    /**
     * The 30-day check-in page in a level shows the check-in days the server counted and today's
     * red packets (a day counts once ten were opened that day).
     */
    @Test
    public void theCheckinPageShowsTheDaysTheServerCounted() {
        // The start-up sync must have filled signProgress before packets are opened.
        assertTrue("synced at start", Host.until(() -> DataCollection.get().signProgress != null));
        // Ten packets, since the page counts a day once ten were opened that day.
        for (int i = 0; i < 10; i++) {
            openRedPacket();
        }
        // initFromServer replaces signProgress. The wait compares object identity, so any fresh
        // fetch ends it, even one with equal values.
        BubbleSignProgress before = DataCollection.get().signProgress;
        ((ApApplication) RuntimeEnvironment.getApplication()).initFromServer();
        assertTrue(Host.until(() -> DataCollection.get().signProgress != before));
        BubbleSignProgress counted = DataCollection.get().signProgress;
        assertTrue(counted.userSignTimes >= 1);

        GameScreen level = play(5, null);
        // The page exists in the level but starts hidden. Only the daily_checkin_logo image opens
        // it.
        DailyCheckinDlg page = child(level.getStage().getRoot(), DailyCheckinDlg.class);
        assertFalse(page.isVisible());
        GdxHost.tap(image(level.getGroup(), "daily_checkin_logo"));
        assertTrue(page.isVisible());
        List<String> shown = new ArrayList<>();
        for (Image image : children(page, Image.class, true)) {
            String region = region(image);
            // String.matches needs the whole name to fit, so only td_ or std_ followed by a single
            // digit counts as a digit image.
            if (region != null && region.matches("s?td_\\d")) {
                shown.add(region);
            }
        }
        List<String> expected = digits("td_", counted.userSignTimes);
        expected.addAll(digits("std_", counted.todayRedpacket));
        // Both lists are sorted, so drawing order does not matter but each digit's count does. For
        // example, 12 days and 10 packets give [std_0, std_1, td_1, td_2].
        Collections.sort(expected);
        Collections.sort(shown);
        assertEquals("the days and today's packets, as digit images", expected, shown);

        // The checkin_back image must hide the page again.
        GdxHost.tap(image(page, "checkin_back"));
        assertFalse(page.isVisible());
    }

    /**
     * One image name per decimal digit of n, for example prefix "td_" and 12 give [td_1, td_2].
     */
    private static List<String> digits(String prefix, int n) {
        List<String> images = new ArrayList<>();
        for (char digit : String.valueOf(n).toCharArray()) {
            images.add(prefix + digit);
        }
        return images;
    }

    /** One red packet opened on the server, as the red-packet screen opens it. */
    private static void openRedPacket() {
        // The same parameters every call, built as the red-packet screen would send them for level
        // 5.
        Map<String, Object> params = new HashMap<>();
        params.put("scene", "100");
        params.put("level", 5);
        params.put("coin", 150L);
        params.put("is_double", 0);
        AtomicBoolean done = new AtomicBoolean();
        // done becomes true only for a reply with code 0. An API error or a network failure leaves
        // it false, so the wait below fails.
        RequestService.bubOpenRedpacket(params, new BaseObserver<BubbleBaseModel<BubbleRedPacket>>() {
            @Override
            protected void onSuccees(BubbleBaseModel<BubbleRedPacket> model) {
                done.set(model.code == 0);
            }

            @Override
            protected void onApiError(String code, String msg) {
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) {
            }
        });
        assertTrue(Host.until(done::get));
    }
}
