/*
 * Robolectric tests of the floating red packet (GlobalRed) drawn over the app's screens. Logged
 * in, the test waits for the claim icon, taps the drag view, and waits for the reward text and a
 * countdown reset to "60秒". It then builds a separate news activity, checks that its own packet
 * also shows a countdown, and pauses both screens. Logged out, a tap on the packet starts the
 * login screen.
 */
package com.qualeza.allpowerful.red;

import android.view.View;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.AppHost;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlobalRedTest {

    /**
     * Reads tv_globalfloat_time from inside the packet's drag view, so it depends on that view's
     * layout.
     */
    private static String countdown(GlobalRed red) {
        return ((TextView) red.sonnyJackDragView.getDragView().findViewById(R.id.tv_globalfloat_time)).getText().toString();
    }

    /** The floating packet pays once its countdown is over, then counts down to the next one, on every screen. */
    @Test
    public void theFloatingPacketPaysAndCountsDownToTheNext() {
        AppHost.login();
        MainActivity main = AppHost.main();
        GlobalRed red = main.getGlobalRedView();
        View claim = red.sonnyJackDragView.getDragView().findViewById(R.id.iv_globalfloat_time);
        // The claim icon becomes visible only once the countdown is over, so the tap below happens
        // at payable time.
        assertTrue(Host.until(() -> claim.getVisibility() == View.VISIBLE));
        red.sonnyJackDragView.getDragView().performClick();
        assertTrue(Host.until(() -> AppHost.shows(main, "获得10极速币")));
        assertTrue(Host.until(() -> countdown(red).equals("60秒")));

        // The second activity has its own GlobalRed, so the test checks only that its text ends in
        // seconds, not an exact value.
        ActivityController<NewsDetailActivity> other = Robolectric.buildActivity(NewsDetailActivity.class).setup();
        assertTrue(countdown(other.get().getGlobalRedView()).endsWith("秒"));
        // Leaving the screens stops their countdowns.
        other.pause();
        AppHost.pause(main);
    }

    @Test
    public void loggedOutItSendsTheUserToLogIn() {
        // No login here, so the tap takes the logged-out path.
        MainActivity main = AppHost.main();
        main.getGlobalRedView().sonnyJackDragView.getDragView().performClick();
        assertEquals("LoginActivity", AppHost.next(main));
    }
}
