/*
 * Tests of the game's start from its launcher, all driven through GameLaunch.launch. screensUntil
 * runs 16 ms frames and records each change of the game's current screen, which shows that a first
 * run goes from loading straight to level one and that a run after a passed level goes to the map.
 * The reminder test pauses and stops the launcher, reads the alarm and notification from
 * Robolectric's shadows, fires the receiver by hand, and resumes the launcher. glThreadDuring is
 * needed there because libGDX's pause blocks until the next frame. A helper thread draws frames
 * while the test thread waits.
 */
package com.seldanix.bubble;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.heytap.bubble.R;
import com.heytap.bubble.host.GdxHost;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.dataStore.CustomData;
import com.seldanix.bubble.privacy.PrivacyActivity;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.screen.LoadingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.seldanix.bubble.GameLaunch.game;
import static com.seldanix.bubble.GameLaunch.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's start from its launcher: loading, first run versus later runs, and the reminder. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    /** The screens the game shows, in order, frame by frame until {@code last} shows. */
    private static List<String> screensUntil(Class<?> last) {
        // A name is added only when it differs from the last one, so a screen held for many frames
        // appears once. The cap is 20 * 60 = 1200 frames of 16 ms, about 19 s of game time.
        List<String> seen = new ArrayList<>();
        for (int frame = 0; frame < 20 * 60 && !last.isInstance(game().getScreen()); frame++) {
            String name = game().getScreen().getClass().getSimpleName();
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(name)) {
                seen.add(name);
            }
            GdxHost.frame(16);
        }
        // The loop stops before recording the screen it stops on, so that screen is added here.
        // After a timeout, the last name can appear twice, and the assert then fails with the
        // whole list shown.
        seen.add(game().getScreen().getClass().getSimpleName());
        return seen;
    }

    @Test
    public void firstRunLoadsAndOpensLevelOne() {
        launch(null);
        // No frame has run yet, so the loading screen is still current right after launch.
        assertTrue(game().getScreen() instanceof LoadingScreen);
        assertEquals("[LoadingScreen, GameScreen]", screensUntil(GameScreen.class).toString());
        assertEquals(1, game().screenLogic.customNum);
        // The loading atlas must be unloaded from the asset manager once the game leaves the
        // loading screen.
        assertFalse("the loading screen is let go", Assets.getManager().isLoaded("loading.atlas", TextureAtlas.class));
    }

    @Test
    public void laterRunsOpenTheMap() {
        // Only the first-complete flag is set, and the rest of the saved state keeps its defaults.
        // That flag alone must send the game to the map.
        launch(() -> new CustomData().setFirstComplete(true));
        assertEquals("[LoadingScreen, CustomScreen]", screensUntil(CustomScreen.class).toString());
        // The 500 ms of frames let the map finish opening before the input check. The map's stage
        // must be processor 0 of the multiplexer (GameLaunch.levelButton reads the level buttons
        // from processor 1).
        GdxHost.run(500);
        CustomScreen map = (CustomScreen) game().getScreen();
        assertEquals("the map takes the touches", map.getStage(),
                ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(0));
    }

    @Test
    public void leavingSetsAReminderForTomorrowAndComingBackDropsIt() {
        ActivityController<AndroidLauncher> launcher = launch(null);
        GdxHost.run(500);
        Context context = launcher.get();
        // Taken before the pause, so the bound is conservative: the alarm must be at least one day
        // (INTERVAL_DAY) after this instant.
        long left = System.currentTimeMillis();
        // Calling pause directly would block, because libGDX waits for a frame to run the game's
        // pause.
        glThreadDuring(() -> launcher.pause().stop());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= left + AlarmManager.INTERVAL_DAY);
        // The pending intent's saved intent must target Receiver. Calling onReceive directly here
        // plays the role of the alarm going off.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Receiver.class.getName(), fired.getComponent().getClassName());
        new Receiver().onReceive(context, fired);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 assumes the reminder is the only or first notification. Its content intent must
        // open PrivacyActivity.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.game_reminder_title), shadowOf(shown).getContentTitle().toString());
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Coming back must cancel both the pending alarm and the shown notification.
        launcher.start().resume();
        assertNull(alarms.getNextScheduledAlarm());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /**
     * Plays the device's GL thread while the activity pauses: libGDX's pause waits for the next
     * frame to run the game's pause.
     */
    private static void glThreadDuring(Runnable lifecycle) {
        // The helper thread draws a frame only while the test thread is in a timed wait, as when
        // blocked in libGDX's pause. Otherwise it yields. onDrawFrame gets null for its GL10
        // argument.
        Thread main = Thread.currentThread();
        AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
        AtomicBoolean done = new AtomicBoolean();
        Thread gl = new Thread(() -> {
            while (!done.get()) {
                if (main.getState() == Thread.State.TIMED_WAITING) {
                    graphics.onDrawFrame(null);
                }
                Thread.yield();
            }
        });
        gl.start();
        try {
            lifecycle.run();
        } finally {
            // Set in finally, so the helper thread stops even when the lifecycle call throws.
            done.set(true);
        }
        try {
            // The join is bounded at 10 s. An interrupt is turned into a test failure.
            gl.join(10000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
