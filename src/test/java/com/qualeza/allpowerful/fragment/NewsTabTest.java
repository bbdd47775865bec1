package com.qualeza.allpowerful.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.AppHost;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.NewsDetailActivity;
import com.qualeza.allpowerful.model.MainRedNextRedListModel;
import com.qualeza.allpowerful.tool.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    private static MainRedNextRedListModel saved() {
        return SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), Contacts.SP_FILENAME_MainRedNextRedListModel,
                MainRedNextRedListModel.class);
    }

    private static MainFragment shownPage(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainTabFragment) {
                return ((MainTabFragment) f).getCurrentFragment();
            }
        }
        throw new AssertionError("no news tab");
    }

    /** The feed lists the news with an ad; a read article turns grey and its timed ring pays the reading reward. */
    @Test
    public void anOpenedArticlePaysItsReadingReward() {
        AppHost.login();
        MainActivity main = AppHost.main();
        assertTrue(Host.until(() -> AppHost.shows(main, "推荐资讯第1条")));
        assertTrue(AppHost.shows(main, "推广内容"));
        AppHost.tap(main, "推荐资讯第1条");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("1_0", open.getStringExtra("newsid"));
        assertTrue(Host.until(() -> ((TextView) AppHost.view(main, "推荐资讯第1条")).getCurrentTextColor() == Color.parseColor("#FF87888C")));

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        assertTrue(Host.until(() -> AppHost.toast().equals("获得10极速币")));
        assertTrue(Host.until(() -> ((TextView) detail.findViewById(R.id.tv_count)).getText().toString().equals("1/5")));
    }

    /** A page of ten news is listed to its last item, with an ad after the first and after every third. */
    @Test
    public void theWholePageIsListed() {
        AppHost.login();
        MainActivity main = AppHost.main();
        assertTrue(Host.until(() -> AppHost.shows(main, "推荐资讯第1条")));
        RecyclerView list = shownPage(main).getView().findViewById(R.id.rv_main);
        assertEquals(14, list.getAdapter().getItemCount());
        list.scrollToPosition(13);
        assertTrue(Host.until(() -> AppHost.shows(main, "推荐资讯第10条")));
    }

    /** When no ad loads, the news is listed all the same. */
    @Test
    public void theNewsIsListedWhenNoAdLoads() throws Exception {
        Field config = TTAdSdk.class.getDeclaredField("sConfig");
        config.setAccessible(true);
        config.set(null, null); // the ad SDK answers every load with an error
        AppHost.login();
        MainActivity main = AppHost.main();
        assertTrue(Host.until(() -> AppHost.shows(main, "推荐资讯第2条")));
    }

    @Test
    public void aCountdownRedPacketPaysAndStartsItsNextCountdown() {
        AppHost.login();
        MainActivity main = AppHost.main();
        assertTrue(Host.until(() -> AppHost.shows(main, "抢红包")));
        AppHost.tap(main, "抢红包");
        View page = shownPage(main).getView();
        View reds = page.findViewById(R.id.ll_main_red);
        assertTrue(Host.until(() -> reds.getVisibility() == View.VISIBLE));
        RecyclerView list = page.findViewById(R.id.rv_main_red);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_mainred_red).performClick();
        assertTrue(Host.until(() -> AppHost.toast().equals("获得10极速币")));
        assertTrue(Host.until(() -> ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_item_mainred_time)).getText().toString().equals("01:00")));

        // Leaving the app halts the countdown and keeps what is left of it.
        AppHost.pause(main);
        assertTrue(Host.until(() -> saved() != null));
        int left = saved().dataList.get(0).timeLimit;
        assertTrue(left > 0 && left < 60);
    }

    /** Each task icon runs its task: the h5 one opens its page and pays, the video one pays after a full video. */
    @Test
    public void theTaskIconsRunTheirTasks() {
        AppHost.login();
        MainActivity main = AppHost.main();
        assertTrue(Host.until(() -> AppHost.shows(main, "热门活动")));
        AppHost.tap(main, "热门活动");
        assertEquals("WebViewActivity", AppHost.next(main));
        assertTrue(Host.until(() -> AppHost.toast().equals("获得20极速币")));
        AppHost.tap(main, "看视频");
        assertTrue(Host.until(() -> AppHost.toast().equals("获得50极速币")));
    }
}
