/*
 * Checks the partner-apps tab for both cases. An installed app is launched and pays 20. A missing
 * one opens WebViewActivity at its download page and pays 100 once a package-added broadcast
 * reports it installed.
 */
package com.qualeza.allpowerful.fragment;

import android.content.Intent;
import android.net.Uri;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.AppHost;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsTabTest {

    /** An installed partner app pays for opening it; a missing one opens its download and pays once installed. */
    @Test
    public void partnerAppsPayForOpeningAndForInstalling() throws Exception {
        // The app must be installed before login so the tab offers "open" rather than "download"
        // for it.
        AppHost.install("com.example.weather");
        AppHost.login();
        MainActivity main = AppHost.main();
        AppHost.tab(main, R.id.ll_main_navigation, "打开:20极速币");
        AppHost.tap(main, "打开:20极速币");
        // Tapping opens the partner app by package name.
        assertEquals("com.example.weather", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(Host.until(() -> AppHost.toast().equals("获得20极速币")));

        AppHost.tap(main, "下载:100极速币");
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), download.getComponent().getClassName());
        // The download page's URL ends with the missing app's package name.
        assertTrue(download.getStringExtra("url").endsWith("name=com.example.ledger"));
        AppHost.install("com.example.ledger");
        // The test sends the package-added broadcast itself; the 100 reward depends on the app
        // receiving it.
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ledger")));
        assertTrue(Host.until(() -> AppHost.toast().equals("获得100极速币")));
    }
}
