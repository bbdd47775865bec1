/*
 * Signs in and opens the my tab, then counts quick taps on ll_my_hezuo. The 20th tap starts
 * DeveloperActivity for a result. Picking a server there finishes it with result 999 and keeps the
 * choice. restartedOnTestServer replays a process start to read the kept choice, and exits catches
 * the System.exit that MainActivity calls on receiving the result.
 */
package com.qualeza.allpowerful;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.activity.DeveloperActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.tool.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSystemClock;

import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The developer switch: 20 quick taps on "business cooperation", then test or production server, kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperTest {

    @Test
    public void switchToTestServerEndsTheAppAndTheNextStartKeepsIt() {
        ApAccount.signIn();
        MainActivity main = Started.myTab();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11)); // up longer than the 10 s tap window
        // The permission request is taken off the list first, so the null check below can only see
        // a screen started by the taps.
        shadowOf(main).getNextStartedActivityForResult(); // the permission request
        View hezuo = main.findViewById(R.id.ll_my_hezuo);
        for (int i = 0; i < 19; i++) {
            hezuo.performClick();
        }
        // After 19 taps nothing has started, which shows that exactly the 20th opens the screen.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        hezuo.performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);

        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class, started.intent).setup().get();
        // The current server is drawn in red; after a fresh sign-in that is production.
        assertEquals(Color.RED, color(developer, R.id.tv_developer_production));
        developer.findViewById(R.id.tv_developer_test).performClick();
        assertTrue(developer.isFinishing());
        // Choosing a server finishes the screen with 999, the result code MainActivity is handed
        // below.
        assertEquals(999, shadowOf(developer).getResultCode());
        assertTrue(restartedOnTestServer());

        DeveloperActivity again = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        // Built without the earlier intent, this screen still marks test in red, so the choice
        // outlived the first screen and the simulated restart.
        assertEquals(Color.RED, color(again, R.id.tv_developer_test));
        again.findViewById(R.id.tv_developer_production).performClick();
        assertEquals(999, shadowOf(again).getResultCode());
        // Picking production is also kept, so a restart no longer lands on the test server.
        assertFalse(restartedOnTestServer());

        // The result reaches MainActivity, which ends the process so that the next start applies it.
        assertTrue("process ended", exits(() -> shadowOf(main).receiveResult(started.intent, 999, null)));
        // Receiving the result also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void tapsSpreadOverMoreThanTenSecondsDoNotOpenIt() {
        ApAccount.signIn();
        MainActivity main = Started.myTab();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        shadowOf(main).getNextStartedActivityForResult();
        View hezuo = main.findViewById(R.id.ll_my_hezuo);
        for (int i = 0; i < 25; i++) {
            // With 600 ms between taps, any 20 in a row span 19 × 0.6 = 11.4 s, more than the 10 s
            // window, so none of the 25 taps opens the screen.
            ShadowSystemClock.advanceBy(Duration.ofMillis(600));
            hezuo.performClick();
        }
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** A new process: the server choice starts unset and the application reads the kept one. */
    private static boolean restartedOnTestServer() {
        // The flag is reset first, so a true result can only come from what onCreate reads back.
        Setting.urlIsTest = false;
        ((ApApplication) ApAccount.app()).onCreate();
        return Setting.urlIsTest;
    }

    private static int color(DeveloperActivity developer, int id) {
        return ((TextView) developer.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Whether the action calls System.exit, which is stopped here through a SecurityManager.
     */
    @SuppressWarnings("removal")
    private static boolean exits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // The manager allows every permission and blocks only exit, so installing it and running
        // the action work as before.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here makes System.exit return into this method instead of ending the
                // JVM.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            // Any SecurityException from the action is taken as an exit, not only the one thrown
            // by checkExit.
            return true;
        } finally {
            // The earlier manager is put back even when the action fails, so later tests run
            // without the exit block.
            System.setSecurityManager(previous);
        }
    }
}
