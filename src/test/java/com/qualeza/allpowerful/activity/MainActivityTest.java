/*
 * Drives MainActivity under Robolectric through the AppHost helpers: log in, open the main screen,
 * switch bottom tabs, click views, then check texts, toasts, colors and visibility. Every test
 * except the stale-token one logs in before `AppHost.main()`, so the activity starts with a
 * session. The stale-token test instead writes a login record into preferences first. The update
 * test changes the shared `DataCollection` version and puts it back in `finally`, so later tests
 * see the real installed version.
 */
package com.qualeza.allpowerful.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.AppHost;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.seldanix.bubble.DataCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theBottomBarShowsOneTabAtATime() {
        AppHost.login();
        MainActivity main = AppHost.main();
        // Each `tab` call gives a tab's container id and a text that must show once that tab's
        // page is up.
        AppHost.tab(main, R.id.ll_main_navigation, "天气助手");
        AppHost.tab(main, R.id.ll_main_coin, "9块9");
        AppHost.tab(main, R.id.ll_main_task, "每日签到");
        AppHost.tab(main, R.id.ll_main_my, "我的邀请码：");
        AppHost.tab(main, R.id.ll_main_main, "推荐");
        // The run ends back on the first tab, so none of the other four pages' texts may still be
        // visible.
        assertFalse(AppHost.shows(main, "天气助手") || AppHost.shows(main, "9块9") || AppHost.shows(main, "每日签到")
                || AppHost.shows(main, "我的邀请码"));
        // The selected label is `green2` and an unselected one is `grey3`; `tv_main_my` was
        // selected earlier in this run, so it proves the color is reset on leaving a tab.
        int green = main.getResources().getColor(R.color.green2);
        assertEquals(green, ((TextView) main.findViewById(R.id.tv_main_main)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.grey3), ((TextView) main.findViewById(R.id.tv_main_my)).getCurrentTextColor());
    }

    @Test
    public void aCurrentAppIsOfferedNoUpdate() {
        AppHost.login();
        MainActivity main = AppHost.main();
        AppHost.tab(main, R.id.ll_main_my, "检查更新");
        main.findViewById(R.id.tv_my_checkversion).performClick();
        // The version check answers asynchronously with a toast, and the offer panel
        // `rl_update_main` must stay hidden.
        assertTrue(Host.until(() -> AppHost.toast().equals("已是最新版本")));
        assertEquals(View.GONE, main.findViewById(R.id.rl_update_main).getVisibility());
    }

    /** The server has a newer version than this app: offered at start until skipped, then only on request. */
    @Test
    public void aNewerVersionIsOfferedUntilTheUserSkipsIt() {
        // `app_version` lives on a shared `DataCollection` object, so the real value is kept here
        // and restored in `finally`. Without that, every later test would run as version 0.9.
        String installed = DataCollection.get().app_version;
        // "0.9" is below the server's "1.0" (shown as 新版本1.0 below), so the offer appears as soon
        // as the main screen starts.
        DataCollection.get().app_version = "0.9";
        try {
            AppHost.login();
            MainActivity main = AppHost.main();
            View offer = main.findViewById(R.id.rl_update_main);
            assertTrue(Host.until(() -> offer.getVisibility() == View.VISIBLE));
            assertTrue(AppHost.shows(main, "新版本1.0"));
            ((CheckBox) main.findViewById(R.id.cb_main_checkversion)).setChecked(true);
            main.findViewById(R.id.tv_update_cancel).performClick();
            assertEquals(View.GONE, offer.getVisibility());

            // A second MainActivity checks that the skip outlives the first activity. No offer
            // appears at start, but an explicit check on the profile tab still shows it.
            MainActivity again = AppHost.main();
            AppHost.tab(again, R.id.ll_main_my, "检查更新");
            assertEquals(View.GONE, again.findViewById(R.id.rl_update_main).getVisibility());
            again.findViewById(R.id.tv_my_checkversion).performClick();
            assertTrue(Host.until(() -> again.findViewById(R.id.rl_update_main).getVisibility() == View.VISIBLE));
        } finally {
            DataCollection.get().app_version = installed;
        }
    }

    @Test
    public void versionsCompareSegmentBySegmentAsNumbers() {
        // Segments compare as numbers: 10 > 9 gives 1, though "1.10" sorts before "1.9" as text.
        // Per the later cases, a missing segment counts as zero ("1.2.0" equals "1.2"), and an
        // empty string is lower than "1.0".
        assertEquals(1, MainActivity.compareVersion("1.10", "1.9"));
        assertEquals(-1, MainActivity.compareVersion("2.3.1", "2.5"));
        assertEquals(1, MainActivity.compareVersion("1.2.1", "1.2"));
        assertEquals(-1, MainActivity.compareVersion("1.2", "1.2.1"));
        assertEquals(0, MainActivity.compareVersion("1.2.0", "1.2"));
        assertEquals(1, MainActivity.compareVersion("1.0", ""));
    }

    /** A token the server no longer knows ends the login; the task tab then sends the user to log in. */
    @Test
    public void aRefusedTokenSendsTheUserToLogIn() {
        // A login record with a token the server will refuse is written straight into the login
        // preferences. MainActivity therefore starts believing it is logged in, with no
        // `AppHost.login()` call.
        LoginInfoModel stale = new LoginInfoModel();
        stale.token = "stale";
        SharedPreferencesUtils.set(RuntimeEnvironment.getApplication(), Contacts.SP_FILENAME_LoginInfo, stale);
        MainActivity main = AppHost.main();
        // The refusal arrives asynchronously; `hasLogin()` turns false only after the server's
        // answer.
        assertTrue(Host.until(() -> !main.hasLogin()));
        AppHost.tab(main, R.id.ll_main_task, "登录后领取更多奖励");
        main.findViewById(R.id.tv_task_login).performClick();
        // `AppHost.next` reports the next started activity by its simple class name.
        assertEquals("LoginActivity", AppHost.next(main));
    }
}
