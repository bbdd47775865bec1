/*
 * Tests WithdrawActivity, reached from the game bridge or from the task tab. Each test waits in
 * `loaded` until the server's balance, progress line and six amount cells have all arrived before
 * reading them. The first test funds 0.30 with one packet, withdraws it and checks the dialog, the
 * toast and the game's money. The other two cover opening without a running game and a withdrawal
 * the server refuses. `@Before` and `@After` give every test a fresh device.
 */
package com.qualeza.allpowerful.activity;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.heytap.bubble.host.Screens;
import com.qualeza.allpowerful.AppHost;
import com.qualeza.allpowerful.RewardHost;
import com.seldanix.bubble.AndroidLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The withdraw screen the game opens: balance, progress, the server's amounts; a chosen amount is
 * withdrawn and the balance reloaded. The stand-in's first amount (30 fen) needs no active days.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Before
    public void newDevice() {
        RewardHost.newDevice();
    }

    @After
    public void forget() {
        RewardHost.forget();
    }

    @Test
    public void chosenAmountIsWithdrawnAndTheBalanceReloaded() {
        AndroidLauncher launcher = RewardHost.game();
        // One opened packet funds 0.30 and counts as 1 of the day's 10 level-pass packets.
        RewardHost.openRedpacket(launcher, () -> RewardHost.bridge().showOpenRedpacket(3)).finish();
        WithdrawActivity withdraw = open(launcher);
        assertEquals("￥0.3", text(withdraw, R.id.tv_withdraw_amount));
        assertEquals("已连续活跃0天，今日已领1/10个过关红包", text(withdraw, R.id.withdraw_progress_info));
        assertEquals("[￥0.3, 新人专享]", cell(withdraw, 0));
        // Cell 5 is the last of the six amounts.
        assertEquals("[￥30, 连续活跃30天]", cell(withdraw, 5));

        cells(withdraw).getChildAt(0).performClick();
        withdraw.findViewById(R.id.tv_withdraw_submit).performClick();
        // The dialog and the reloaded balance appear on separate callbacks, so the wait covers
        // both before anything is read.
        assertTrue("withdrawn", Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "￥0".equals(text(withdraw, R.id.tv_withdraw_amount))));
        // The game's cent balance must drop to 0 along with the screen's balance.
        assertEquals("the game's money follows", 0, RewardHost.bridge().getTotalMoneyInCents());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提现申请成功", shadowOf(dialog).getTitle().toString());
        assertEquals("提现申请成功，请等待审核", ShadowToast.getTextOfLatestToast());
    }

    /** The task tab's one-yuan entry opens the screen in a process where the game never started. */
    @Test
    public void opensFromTheTaskTabWithoutTheGame() {
        // Clearing `Gdx.app` makes the process look as if the game never started.
        Gdx.app = null;
        AppHost.login();
        MainActivity main = AppHost.main();
        AppHost.tab(main, R.id.ll_main_task, "去提现");
        AppHost.tap(main, "去提现");
        WithdrawActivity withdraw = loaded(RewardHost.next(main, WithdrawActivity.class));
        // No packet was opened here, so the balance is 0 while the server's amounts still list.
        assertEquals("￥0", text(withdraw, R.id.tv_withdraw_amount));
        assertEquals("[￥0.3, 新人专享]", cell(withdraw, 0));
    }

    @Test
    public void withdrawalTheServerRefusesIsShownAndPaysNothing() {
        // Without a packet the balance is 0, so the server refuses the 0.3 amount.
        WithdrawActivity withdraw = open(RewardHost.game());
        assertEquals("￥0", text(withdraw, R.id.tv_withdraw_amount));
        TextView submit = withdraw.findViewById(R.id.tv_withdraw_submit);

        submit.performClick();
        // Submitting with no amount chosen is stopped on the device by a toast.
        assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());

        cells(withdraw).getChildAt(0).performClick();
        submit.performClick();
        Host.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("refused", Host.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal the button is usable again, no success dialog was shown and the
        // balance is unchanged.
        assertTrue(submit.isEnabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("￥0", text(withdraw, R.id.tv_withdraw_amount));
    }

    /** Opens the withdraw screen from the game and waits for the server's balance and amounts. */
    private static WithdrawActivity open(AndroidLauncher launcher) {
        RewardHost.bridge().showWithDraw();
        return loaded(RewardHost.next(launcher, WithdrawActivity.class));
    }

    /** Waits for the server's balance and amounts. */
    private static WithdrawActivity loaded(WithdrawActivity withdraw) {
        // All three must hold at once, since the balance, progress and amounts load separately.
        assertTrue("loaded", Host.until(() -> cells(withdraw).getChildCount() == 6
                && text(withdraw, R.id.tv_withdraw_amount).length() > 0
                && text(withdraw, R.id.withdraw_progress_info).length() > 0));
        return withdraw;
    }

    private static RecyclerView cells(WithdrawActivity withdraw) {
        return withdraw.findViewById(R.id.rl_withdraw_amount);
    }

    /**
     * Renders one amount cell's texts as "[amount, condition]".
     */
    private static String cell(WithdrawActivity withdraw, int position) {
        List<String> texts = new ArrayList<>();
        Screens.collect(cells(withdraw).getChildAt(position), texts);
        return texts.toString();
    }

    private static String text(WithdrawActivity withdraw, int id) {
        return ((TextView) withdraw.findViewById(id)).getText().toString();
    }
}
