/*
 * Each test signs accounts in with ApAccount and funds them through invites and tasks. It then
 * opens MyBalanceActivity and waits with Host.until for the server's numbers to reach the screen.
 * Both exchange directions share one panel, rl_mybalance_gc, with a content text and a submit
 * button, so every case checks what that panel says and what the balance shows afterwards.
 */
package com.qualeza.allpowerful;

import android.view.View;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.MyBalanceActivity;
import com.qualeza.allpowerful.activity.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.qualeza.allpowerful.Started.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** My balance: cash and gold, gold to cash and cash to gold (check, then swap), withdraw. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @Test
    public void swapsGoldToCashAndCashToGoldThenOpensWithdraw() {
        ApAccount me = ApAccount.signIn();
        me.invite(ApAccount.signIn()); // 1 yuan and 1000 gold
        me.doTask("sign"); // 10 gold
        // invite ends with me.use(), so the screens opened from here read me's balance and not the
        // student's.
        MainActivity main = Started.myTab();
        MyBalanceActivity balance = Started.click(main, R.id.ll_my_balance, MyBalanceActivity.class);
        // Only the cash is waited for; the gold is read straight after, so both are expected to be
        // set once the cash shows.
        assertTrue(Host.until(() -> "￥1".equals(text(balance, R.id.tv_mybalance_cash))));
        assertEquals("￥1010", text(balance, R.id.tv_mybalance_gold));

        balance.findViewById(R.id.tv_mybalance_goldtocash).performClick();
        assertTrue(Host.until(() -> dialogShown(balance)));
        // 1010 gold at 100 per fen leaves 1000 that can be exchanged, which makes 10 fen, that is
        // 0.1 yuan; the other 10 gold stay.
        assertEquals("您有1010闪电币，其中可兑换部分为1000闪电币，是否要兑换成0.1元现金", text(balance, R.id.tv_mybalance_gc_content));
        balance.findViewById(R.id.tv_mybalance_gc_submit).performClick();
        // The cash goes from 1 to 1 + 0.1 = 1.1 and the gold from 1010 to 1010 - 1000 = 10.
        assertTrue(Host.until(() -> "￥1.1".equals(text(balance, R.id.tv_mybalance_cash))));
        assertEquals("￥10", text(balance, R.id.tv_mybalance_gold));

        balance.findViewById(R.id.tv_mybalance_cashtogold).performClick();
        assertTrue(Host.until(() -> dialogShown(balance)));
        assertEquals("您可以用1元钱兑换10000个闪电币，每天只有一次机会，点击确定即可兑换", text(balance, R.id.tv_mybalance_gc_content));
        balance.findViewById(R.id.tv_mybalance_gc_submit).performClick();
        // One yuan buys 10000 gold, so the cash goes from 1.1 to 0.1 and the gold from 10 to
        // 10010.
        assertTrue(Host.until(() -> "￥0.1".equals(text(balance, R.id.tv_mybalance_cash))));
        assertEquals("￥10010", text(balance, R.id.tv_mybalance_gold));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        balance.findViewById(R.id.tv_mybalance_withdraw).performClick();
        // Only the started intent is checked here; the withdraw screen itself is never built.
        assertNotNull(Started.started(balance, WithdrawActivity.class));
    }

    @Test
    public void cashToGoldUnderOneYuanIsRefusedBeforeAsking() {
        ApAccount.signIn().doTask("mobile"); // 0.5 yuan
        ActivityController<MyBalanceActivity> opening = Robolectric.buildActivity(MyBalanceActivity.class).create();
        // This tap comes after create and before start, while no balance has loaded. The test only
        // goes on to start the screen and expects the balance to arrive after it.
        opening.get().findViewById(R.id.tv_mybalance_cashtogold).performClick(); // before the balance has come
        MyBalanceActivity balance = opening.start().resume().visible().get();
        assertTrue(Host.until(() -> "￥0.5".equals(text(balance, R.id.tv_mybalance_cash))));
        balance.findViewById(R.id.tv_mybalance_cashtogold).performClick();
        // The toast is read without waiting, so the refusal must come from the tap itself, before
        // any server answer. The panel also stays hidden.
        assertEquals("现金账户少于1元，不能兑换", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, balance.findViewById(R.id.rl_mybalance_gc).getVisibility());
    }

    @Test
    public void secondCashToGoldOfTheDayIsRefused() {
        ApAccount me = ApAccount.signIn();
        me.invite(ApAccount.signIn());
        // Each invite pays 1 yuan, so two make the 2 yuan asserted next.
        me.invite(ApAccount.signIn()); // 2 yuan
        MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        assertTrue(Host.until(() -> "￥2".equals(text(balance, R.id.tv_mybalance_cash))));
        balance.findViewById(R.id.tv_mybalance_cashtogold).performClick();
        assertTrue(Host.until(() -> dialogShown(balance)));
        balance.findViewById(R.id.tv_mybalance_gc_submit).performClick();
        // The first exchange of the day takes 1 yuan, which leaves 2 - 1 = 1.
        assertTrue(Host.until(() -> "￥1".equals(text(balance, R.id.tv_mybalance_cash))));

        balance.findViewById(R.id.tv_mybalance_cashtogold).performClick();
        // This refusal is waited for, unlike the under-one-yuan check, because it arrives later as
        // an answer. The panel stays hidden and the cash stays at 1.
        assertTrue(Host.until(() -> "今天已经兑换过".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, balance.findViewById(R.id.rl_mybalance_gc).getVisibility());
        assertEquals("￥1", text(balance, R.id.tv_mybalance_cash));
    }

    @Test
    public void goldToCashWithLessGoldThanOneFenIsRefused() {
        ApAccount.signIn().doTask("sign"); // 10 gold, 100 make a fen
        MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        assertTrue(Host.until(() -> "￥10".equals(text(balance, R.id.tv_mybalance_gold))));
        balance.findViewById(R.id.tv_mybalance_goldtocash).performClick();
        assertTrue(Host.until(() -> dialogShown(balance)));
        // 10 gold is less than the 100 that make a fen, so 0 gold can be exchanged for 0 yuan; the
        // panel still opens.
        assertEquals("您有10闪电币，其中可兑换部分为0闪电币，是否要兑换成0元现金", text(balance, R.id.tv_mybalance_gc_content));
        balance.findViewById(R.id.tv_mybalance_gc_submit).performClick();
        // Submitting with nothing to exchange is refused with a toast, and the gold stays at 10.
        assertTrue(Host.until(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("￥10", text(balance, R.id.tv_mybalance_gold));
    }

    /**
     * Shared by both exchange directions: the panel counts as shown only when it is VISIBLE.
     */
    private static boolean dialogShown(MyBalanceActivity balance) {
        return balance.findViewById(R.id.rl_mybalance_gc).getVisibility() == View.VISIBLE;
    }
}
