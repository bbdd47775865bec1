package com.qualeza.allpowerful;

import android.view.View;
import android.webkit.WebView;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.activity.LoginActivity;
import com.qualeza.allpowerful.activity.LoginOtherActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.StudentActivity;
import com.qualeza.allpowerful.activity.WebViewActivity;
import com.qualeza.allpowerful.tool.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.qualeza.allpowerful.Started.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen as each of its callers opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * Path appended to Setting.getBaseUrl() for every agreement check.
     */
    private static final String AGREEMENT = "ap/register/goAgreementPage";

    @Test
    public void agreementFromMyTab() {
        ApAccount.signIn();
        WebViewActivity web = Started.click(Started.myTab(), R.id.ll_my_xuzhi, WebViewActivity.class);
        assertShowsWithTitle(web, Setting.getBaseUrl() + AGREEMENT);
    }

    @Test
    public void agreementFromBothLoginScreens() {
        // No sign-in is needed, since the agreement is reachable from the login screens.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertShowsWithTitle(Started.click(login, R.id.tv_login_h5, WebViewActivity.class), Setting.getBaseUrl() + AGREEMENT);

        login.findViewById(R.id.ll_login_phone).performClick();
        // The phone login screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult.
        LoginOtherActivity other = Robolectric.buildActivity(LoginOtherActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        assertShowsWithTitle(Started.click(other, R.id.tv_lo_h5, WebViewActivity.class), Setting.getBaseUrl() + AGREEMENT);
    }

    @Test
    public void studentMethodFromTheInvitePage() {
        ApAccount.signIn();
        StudentActivity students = Robolectric.buildActivity(StudentActivity.class).setup().get();
        // The explanation icon is clicked only after the invite texts have loaded.
        assertTrue(Host.until(() -> text(students, R.id.tv_getstudent_kouling).length() > 0));
        WebViewActivity web = Started.click(students, R.id.iv_getstudent_shuoming0, WebViewActivity.class);
        assertShowsWithoutTitle(web, System.getProperty("server.url") + "standin/page?name=getStudentMethod");
    }

    @Test
    public void downloadPageOfAMissingAppFromTheAppsTab() {
        ApAccount.signIn();
        MainActivity main = Started.main();
        // Switches to the apps tab. Started.tap then clicks the nearest clickable view around the
        // download text of an app that is not installed.
        main.findViewById(R.id.ll_main_navigation).performClick();
        Started.tap(main, "下载:100极速币");
        assertShowsWithoutTitle(Started.next(main, WebViewActivity.class), System.getProperty("server.url") + "standin/page?name=com.example.weather");
    }

    @Test
    public void h5TaskFromTheHomeIconsIsRewarded() {
        ApAccount.signIn();
        MainActivity main = Started.main();
        Started.tap(main, "热门活动");
        assertShowsWithoutTitle(Started.next(main, WebViewActivity.class), System.getProperty("server.url") + "standin/page?name=h5_hot");
        // Opening the H5 task should end with the award text "获得20极速币" being shown.
        assertTrue(Host.until(() -> "获得20极速币".equals(AccountScreensTest.awardShown())));
    }

    /** Loads the page with the title bar, which then shows the page's own title. */
    private static void assertShowsWithTitle(WebViewActivity web, String url) {
        WebView page = web.findViewById(R.id.wv_wv);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.webview_topview).getVisibility());
        // Simulates the page reporting its title. The title bar must then show that exact text.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "用户协议");
        assertEquals("用户协议", text(web, R.id.tv_top_title));
    }

    private static void assertShowsWithoutTitle(WebViewActivity web, String url) {
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_wv)).getLastLoadedUrl());
        // Pages opened without a title get the top bar hidden, with GONE rather than INVISIBLE.
        assertEquals(View.GONE, web.findViewById(R.id.webview_topview).getVisibility());
    }
}
