package com.qualeza.allpowerful.fragment;

import android.widget.TextView;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.AppHost;
import com.qualeza.allpowerful.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {

    /** The shop shows its tabs, and its browse ring pays a step when full and starts the next one. */
    @Test
    public void theShopBrowseRingPaysItsSteps() {
        AppHost.login();
        MainActivity main = AppHost.main();
        AppHost.tab(main, R.id.ll_main_coin, "9块9");
        assertTrue(AppHost.shows(main, "精选") && AppHost.shows(main, "上新"));
        assertTrue(Host.until(() -> AppHost.toast().equals("获得10极速币")));
        TextView step = main.findViewById(R.id.pr_coin).findViewById(R.id.tv_count);
        assertTrue(Host.until(() -> step.getText().toString().equals("1/5")));
    }
}
