/*
 * Robolectric tests of the task tab in the main activity. Each test logs in through AppHost, opens
 * the main activity, switches to the task tab with a text it expects there, then taps and checks
 * the result. Rewards and tab content arrive asynchronously, so the checks poll with Host.until
 * rather than assert at once. The gold helper reads the shown gold count, which two tests compare
 * as text. The sign-in test then opens a second main activity to check that the claimed state
 * survives.
 */
package com.qualeza.allpowerful.fragment;

import android.view.View;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.AppHost;
import com.qualeza.allpowerful.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskTabTest {

    /**
     * Returns the displayed text of tv_task_gold, so callers compare strings such as "10", not
     * numbers.
     */
    private static String gold(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_task_gold)).getText().toString();
    }

    /** The first sign-in pays day one of the ladder; the server then keeps it done for today. */
    @Test
    public void theSignInPaysOnceADay() {
        AppHost.login();
        MainActivity main = AppHost.main();
        AppHost.tab(main, R.id.ll_main_task, "可领取");
        main.findViewById(R.id.tv_task_sign_do).performClick();
        // Both conditions must hold in the same poll, so a label that changed before the gold
        // count updated does not pass early.
        assertTrue(Host.until(() -> AppHost.shows(main, "已领取") && gold(main).equals("10")));
        assertFalse(AppHost.shows(main, "可领取"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_task_sign_do).getVisibility());

        // A fresh main activity has none of the first one's view state, so what it shows must come
        // back from the server.
        MainActivity later = AppHost.main();
        AppHost.tab(later, R.id.ll_main_task, "已领取");
        assertEquals(View.GONE, later.findViewById(R.id.tv_task_sign_do).getVisibility());
        assertTrue(AppHost.shows(later, "2天"));
    }

    /**
     * Only the task button is tapped, so the whole video flow must finish inside the Host.until
     * wait for the toast text and a gold count of "50".
     */
    @Test
    public void theVideoTaskPaysAfterAFullVideo() {
        AppHost.login();
        MainActivity main = AppHost.main();
        AppHost.tab(main, R.id.ll_main_task, "去观看");
        AppHost.tap(main, "去观看");
        assertTrue(Host.until(() -> AppHost.toast().equals("获得50极速币") && gold(main).equals("50")));
    }

    /** Each task's button runs its action: a screen, a tab, the share panel. */
    @Test
    public void eachTaskButtonRunsItsAction() {
        AppHost.login();
        MainActivity main = AppHost.main();
        AppHost.tab(main, R.id.ll_main_task, "去绑定");
        // Waiting for the withdraw hint first makes sure the task rows are on screen before the
        // test taps any of them.
        assertTrue(Host.until(() -> AppHost.shows(main, "再赚1.00元即可提现1元")));
        AppHost.tap(main, "去提现");
        // Each tap is checked right after with AppHost.next, so every started screen is taken in
        // turn and cannot be matched to a later tap.
        assertEquals("WithdrawActivity", AppHost.next(main));
        AppHost.tap(main, "去绑定");
        assertEquals("BindPhoneActivity", AppHost.next(main));
        AppHost.tap(main, "去反馈");
        assertEquals("FeedBackActivity", AppHost.next(main));
        AppHost.tap(main, "去邀请");
        assertEquals("StudentActivity", AppHost.next(main));

        // This task starts no screen: its button shows the share panel in place, and a tap on the
        // panel hides it again.
        AppHost.tap(main, "去晒");
        View share = main.findViewById(R.id.rl_task_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertEquals(View.GONE, share.getVisibility());

        // This task switches tabs instead of starting a screen, so the check looks for the news
        // list and for the sign-in heading being gone.
        AppHost.tap(main, "前往");
        assertTrue(Host.until(() -> AppHost.shows(main, "推荐资讯第1条") && !AppHost.shows(main, "每日签到")));
    }
}
