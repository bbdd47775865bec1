/*
 * Exercises the profile tab. The first test logs in with a fresh phone number, checks the shown
 * account and logs out. The second taps the cooperation entry at controlled intervals by advancing
 * the main looper's clock with `idleFor`, so the 10-second window is measured in simulated time.
 */
package com.qualeza.allpowerful.fragment;

import android.os.Looper;
import android.view.View;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.AppHost;
import com.qualeza.allpowerful.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /** The profile shows the account of the phone that logged in; logging out clears it and opens the login. */
    @Test
    public void theProfileShowsTheAccountUntilLogout() {
        // A fresh phone number keeps this account apart from other tests' logins.
        String phone = AppHost.newPhone();
        AppHost.login(phone, null);
        MainActivity main = AppHost.main();
        AppHost.tab(main, R.id.ll_main_my, "我的邀请码：YQ");
        // The profile shows "用户" followed by the phone number's characters from index 7 on.
        assertTrue(AppHost.shows(main, "用户" + phone.substring(7)));
        AppHost.tap(main, "退出登录");
        assertTrue(main.isFinishing());
        assertFalse(main.hasLogin());
        assertEquals("LoginActivity", AppHost.next(main));
        // Logout starts LoginActivity and then a new MainActivity, in that order.
        assertEquals("MainActivity", AppHost.next(main));
    }

    /** Only 20 taps on the cooperation entry within 10 seconds open the developer screen. */
    @Test
    public void twentyQuickTapsOnCooperationOpenTheDeveloperScreen() {
        AppHost.login();
        MainActivity main = AppHost.main();
        AppHost.tab(main, R.id.ll_main_my, "商务合作");
        View hezuo = main.findViewById(R.id.ll_my_hezuo);
        // A minute of idle time first lets any earlier taps fall out of the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Twenty taps, each followed by 600 ms, leave 19 × 600 = 11 400 ms between the first and
        // the last, over 10 s, so nothing opens.
        for (int i = 0; i < 20; i++) {
            hezuo.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        assertNull(AppHost.next(main));
        // Ten more seconds push all those slow taps out of the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Nineteen quick taps are one short; the twentieth, right after, opens the screen.
        for (int i = 0; i < 19; i++) {
            hezuo.performClick();
        }
        assertNull(AppHost.next(main));
        hezuo.performClick();
        assertEquals("DeveloperActivity", AppHost.next(main));
    }
}
