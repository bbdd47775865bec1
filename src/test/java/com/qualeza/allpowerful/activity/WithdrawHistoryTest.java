/*
 * Funds the account with one 0.30 packet and withdraws it on WithdrawActivity. It then opens
 * InComeWithdrawActivity from the withdraw screen and checks the single history row. That row is
 * checked once after the first load, and again after a real pull gesture makes the list reload.
 * Before the pull, `RewardHost.standIn` switches the server's answers so the reload reports the
 * withdrawal as paid.
 */
package com.qualeza.allpowerful.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.heytap.bubble.host.Screens;
import com.qualeza.allpowerful.RewardHost;
import com.seldanix.bubble.AndroidLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The withdrawal history, opened from the withdraw screen's title bar, pulled to refresh. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawHistoryTest {

    @Before
    public void newDevice() {
        RewardHost.newDevice();
    }

    @After
    public void forget() {
        RewardHost.forget();
    }

    @Test
    public void historyListsTheWithdrawalAndAPullShowsItPaid() {
        AndroidLauncher launcher = RewardHost.game();
        // The packet is finished at once; only its 0.30 credit matters here.
        RewardHost.openRedpacket(launcher, () -> RewardHost.bridge().showOpenRedpacket(3)).finish();
        RewardHost.bridge().showWithDraw();
        WithdrawActivity withdraw = RewardHost.next(launcher, WithdrawActivity.class);
        RecyclerView cells = withdraw.findViewById(R.id.rl_withdraw_amount);
        TextView balance = withdraw.findViewById(R.id.tv_withdraw_amount);
        // The six amount cells arrive from the server; cell 0 is the 0.3 amount the balance can
        // cover.
        assertTrue("amounts", Host.until(() -> cells.getChildCount() == 6));
        cells.getChildAt(0).performClick();
        withdraw.findViewById(R.id.tv_withdraw_submit).performClick();
        // `contentEquals` compares against the `CharSequence` the TextView holds, without
        // converting it first.
        assertTrue("withdrawn", Host.until(() -> "￥0".contentEquals(balance.getText())));

        withdraw.findViewById(R.id.tv_withdraw_list).performClick();
        InComeWithdrawActivity history = RewardHost.next(withdraw, InComeWithdrawActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv_incomewithdraw);
        SwipeRefreshLayout refresh = history.findViewById(R.id.srl_incomewithdraw);
        // Both conditions are needed: a row can appear while the spinner is still running.
        assertTrue("listed", Host.until(() -> rows.getChildCount() == 1 && !refresh.isRefreshing()));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The row's texts come in view order: date, amount, status.
        assertEquals("[" + today + ", ￥0.3, 审核中]", row(rows));

        RewardHost.standIn("standin/payWithdrawals");
        pull(refresh);
        assertTrue("refreshed", Host.until(() -> !refresh.isRefreshing()));
        assertEquals("[" + today + ", ￥0.3, 已到账]", row(rows));
    }

    /**
     * A finger pulls the list down and lets go. The layout then moves its spinner into place and
     * refreshes when that move ends, which it learns while drawing; the host draws no frames by
     * itself, so the test draws two (the move ends, and the frame after) with the move's time
     * already passed.
     */
    private static void pull(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The loop sends 15 moves, y = 50, 90, … 610, each 16 ms after the last. That drags 600 px
        // from the down at y = 10, far enough for the layout to start refreshing.
        for (int y = 50; y <= 610; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up is sent 16 ms after the last move, at the same point, so the drag ends where it
        // stopped.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, x, 610, 0));
        assertTrue("pulled", layout.isRefreshing());
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getAnimation() != null) {
                // Only children with a running animation are touched; a start time far in the past
                // makes the next draw treat the move as already over.
                child.getAnimation().setStartTime(-10000);
            }
        }
        View root = layout.getRootView();
        // The bitmap only gives the canvas a surface the size of the root view.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        root.draw(canvas);
        root.draw(canvas);
    }

    private static String row(RecyclerView rows) {
        List<String> texts = new ArrayList<>();
        // `Screens.collect` gathers the texts inside the first row, and `toString` renders them as
        // "[a, b, c]" for one comparison.
        Screens.collect(rows.getChildAt(0), texts);
        return texts.toString();
    }
}
