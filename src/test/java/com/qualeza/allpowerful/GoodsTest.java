/*
 * Each screen is started through its static startToMe from a plain or main activity. Started.next
 * then builds the activity from the intent that was sent. The category list, goods detail and
 * reward app list are filled from the server and waited for with Host.until, and their row texts
 * are compared in order through Screens.collect. The goods page is checked twice, with and without
 * a launchable package for the goods link, to see which URL it loads and whether it hands the link
 * on.
 */
package com.qualeza.allpowerful;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.heytap.bubble.host.Screens;
import com.qualeza.allpowerful.activity.AppShowListActivity;
import com.qualeza.allpowerful.activity.DailyCheckinActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.PDDDetailActivity;
import com.qualeza.allpowerful.activity.PddOtherActivity;
import com.qualeza.allpowerful.activity.PddWebViewActivity;
import com.qualeza.allpowerful.model.GoodsUrlModel;
import com.qualeza.allpowerful.tool.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.qualeza.allpowerful.Started.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Goods (category list, detail, goods page), the reward app list and the daily check-in screen,
 * each started with its own startToMe.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    @Test
    public void categoryListOpensDetailWhereGoodsAreLikedAndBought() {
        ApAccount.signIn();
        // A bare activity acts as the caller whose started intents Started.next and
        // Started.started read.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PddOtherActivity.startToMe(from, Contacts.news, "今日上新");
        PddOtherActivity list = Started.next(from, PddOtherActivity.class);
        assertEquals("今日上新", text(list, R.id.tv_top_title));
        RecyclerView goods = list.findViewById(R.id.rv_firegood);
        assertTrue(Host.until(() -> goods.getChildCount() > 0));
        List<String> first = new ArrayList<>();
        Screens.collect(goods.getChildAt(0), first);
        // The row texts are asserted in layout order: name, original price, group price, a count
        // and the review reward.
        assertEquals(Arrays.asList("上新好物1", "拼多多原价:￥19.9", "￥14.9", "3", "评价赚￥1"), first);

        goods.getChildAt(0).performClick();
        PDDDetailActivity detail = Started.next(list, PDDDetailActivity.class);
        assertTrue(Host.until(() -> "上新好物1".equals(text(detail, R.id.tv_pdddetail_name))));
        assertEquals("￥14.9", text(detail, R.id.tv_pdddetail_groupprice));
        assertEquals("减￥3", text(detail, R.id.tv_pdddetail_liketext));
        assertEquals("买后评再赚 1", text(detail, R.id.tv_pdddetail_promotion2User2));
        detail.findViewById(R.id.ll_pdddetail_like).performClick();
        // liked treats a BitmapDrawable in the heart image as the liked state, so the wait ends
        // once the new image is set.
        assertTrue(Host.until(() -> liked(detail)));

        // A second detail screen from the same intent has to get the like back from the server,
        // since it shares no view state with the first.
        PDDDetailActivity again = Robolectric.buildActivity(PDDDetailActivity.class, detail.getIntent()).setup().get();
        assertTrue("like kept", Host.until(() -> liked(again)));
        again.findViewById(R.id.ll_pdddetail_buy).performClick();
        PddWebViewActivity web = Started.next(again, PddWebViewActivity.class);
        String goodsId = detail.getIntent().getStringExtra("id");
        // Buying loads the page for the goods id taken from the detail intent's "id" extra, under
        // the server.url system property.
        assertEquals(System.getProperty("server.url") + "standin/page?goods=" + goodsId,
                shadowOf((WebView) web.findViewById(R.id.wv_wv)).getLastLoadedUrl());
    }

    @Test
    public void goodsPageGoesToThePddAppOnlyWhenInstalled() {
        // The links are built locally, so this test makes no server call and needs no login.
        GoodsUrlModel urls = new GoodsUrlModel();
        urls.short_url = "http://goods.example/1";
        urls.pdd_short_url = "pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=1";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        PddWebViewActivity.startToMe(urls, from);
        PddWebViewActivity web = Started.next(from, PddWebViewActivity.class);
        WebView page = web.findViewById(R.id.wv_wv);
        assertEquals(urls.short_url, shadowOf(page).getLastLoadedUrl());
        // Without the app, the goods link is still intercepted, the https link is left to the
        // WebView, and the screen stays open.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, urls.pdd_short_url));
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://goods.example/2"));
        assertFalse(web.isFinishing());

        // The package now has a launcher activity, so the next start loads the app link directly.
        AppHost.install("com.xunmeng.pinduoduo");
        PddWebViewActivity.startToMe(urls, from);
        PddWebViewActivity app = Started.next(from, PddWebViewActivity.class);
        page = app.findViewById(R.id.wv_wv);
        assertEquals(urls.pdd_short_url, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, urls.pdd_short_url));
        // Interception now starts an ACTION_VIEW intent carrying the app link and finishes the
        // screen.
        Intent view = Started.started(app, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(urls.pdd_short_url, view.getDataString());
        assertTrue(app.isFinishing());
    }

    @Test
    public void appListShowsAppsToOpenOrToDownload() {
        // The package is installed before the main screen loads the app list, so the list can
        // split it off as installed.
        AppHost.install("com.example.torch");
        ApAccount.signIn();
        // The static list is cleared, so the non-null check below proves the main screen filled
        // it.
        MainActivity.appListfModels = null; // as in a new process
        MainActivity main = Started.main();
        assertNotNull(MainActivity.appListfModels);

        AppShowListActivity.startToMe(main, true);
        // true lists installed apps with an open reward; false lists the ones not yet installed
        // with a download reward.
        assertEquals(Arrays.asList("手电筒", "打开获得10极速币"), texts(Started.next(main, AppShowListActivity.class)));
        AppShowListActivity.startToMe(main, false);
        assertEquals(Arrays.asList("天气助手", "下载获得100极速币", "记账本", "下载获得100极速币"),
                texts(Started.next(main, AppShowListActivity.class)));
    }

    @Test
    public void dailyCheckinOpensFromItsStart() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Built without any intent, the screen must still set up its envelope view and not finish.
        DailyCheckinActivity checkin = Robolectric.buildActivity(DailyCheckinActivity.class).setup().get();
        assertFalse(checkin.isFinishing());
        assertNotNull(checkin.findViewById(R.id.ll_redpacket_envelope));
        DailyCheckinActivity.startToMe(from);
        assertNotNull(Started.started(from, DailyCheckinActivity.class));
    }

    private static boolean liked(PDDDetailActivity detail) {
        return ((ImageView) detail.findViewById(R.id.iv_pdddetail_like)).getDrawable() instanceof BitmapDrawable;
    }

    private static List<String> texts(AppShowListActivity apps) {
        RecyclerView list = apps.findViewById(R.id.rl_appshowlist);
        // The wait's result is ignored: if the list binds short, the difference shows up in the
        // texts assertion instead.
        Host.until(() -> list.getChildCount() == list.getAdapter().getItemCount());
        List<String> texts = new ArrayList<>();
        Screens.collect(list, texts);
        return texts;
    }

}
