package com.qualeza.allpowerful.fragment;

import android.widget.TextView;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.AppHost;
import com.qualeza.allpowerful.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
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
        // The host runs a started ring to its end at once, so later toasts may follow this one.
        assertTrue(Host.until(() -> AppHost.toastShown("获得10极速币")));
        TextView step = main.findViewById(R.id.pr_coin).findViewById(R.id.tv_count);
        assertTrue(Host.until(() -> step.getText().toString().equals("1/5")));
    }

    /** The shop's first page lists its goods under the header, once; a header entry and a row open their screens. */
    @Test
    public void theShopListsGoodsUnderItsHeader() {
        AppHost.login();
        MainActivity main = AppHost.main();
        AppHost.tab(main, R.id.ll_main_coin, "热销好物1");
        assertEquals(1, Collections.frequency(AppHost.texts(main), "今日上新"));
        AppHost.tap(main, "今日上新");
        assertEquals("PddOtherActivity", AppHost.next(main));
        AppHost.tap(main, "热销好物1");
        assertEquals("PDDDetailActivity", AppHost.next(main));
    }
}
