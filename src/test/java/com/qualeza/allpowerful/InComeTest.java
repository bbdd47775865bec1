/*
 * Checks the income screen against records made on the server. The test signs in two accounts, has
 * one invite the other, signs in daily and swaps coins for cash. It then opens and withdraws a red
 * packet on the reward server, and reads both lists of InComeActivity as reached from the "me"
 * tab. For that withdrawal, withdrawOnRewardServer replaces the process-wide DataCollection uuid
 * and token with a new identity. restoreDevice puts the old ones back so later tests in the same
 * process keep their device.
 */
package com.qualeza.allpowerful;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.heytap.bubble.host.Screens;
import com.qualeza.allpowerful.activity.InComeActivity;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.BubbleBaseModel;
import com.qualeza.allpowerful.model.BubbleRedPacket;
import com.qualeza.allpowerful.model.BubbleWithdraw;
import com.qualeza.allpowerful.service.RequestService;
import com.seldanix.bubble.DataCollection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Income records: the coin records page and the withdrawal records page of InComeActivity. */
@RunWith(RobolectricTestRunner.class)
public class InComeTest {

    /**
     * Device identity from before withdrawOnRewardServer replaced it. deviceUuid stays null until
     * that method has saved it.
     */
    private String deviceUuid, deviceToken;

    /** Gives the later tests of this run the device identity they started with. */
    @After
    public void restoreDevice() {
        // Skips the restore when the test stopped before the identity was swapped, so there is
        // nothing saved to put back.
        if (deviceUuid != null) {
            DataCollection.get().uuid = deviceUuid;
            DataCollection.get().token = deviceToken;
        }
    }

    @Test
    public void showsCoinRecordsAndWithdrawalsFromMyTab() {
        ApAccount me = ApAccount.signIn();
        ApAccount student = ApAccount.signIn();
        me.invite(student);
        me.doTask("sign");
        // A one-element array, because the anonymous callback cannot assign a captured local but
        // can set an element that the lambda below reads.
        boolean[] swapped = new boolean[1];
        RequestService.gold2Cash(new ApAccount.Answer<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel t) {
                swapped[0] = true;
            }
        });
        // Fails the test if the swap's success answer does not arrive while Host.until waits.
        assertTrue(Host.until(() -> swapped[0]));
        // Produces the single withdrawal row checked at the end.
        withdrawOnRewardServer();

        InComeActivity income = Started.click(Started.myTab(), R.id.ll_my_income, InComeActivity.class);
        RecyclerView coins = income.findViewById(R.id.rv_incomeicon);
        RecyclerView withdrawals = income.findViewById(R.id.rv_incomewithdraw);
        // Waits until both lists have bound their rows: three coin records and one withdrawal.
        assertTrue(Host.until(() -> coins.getChildCount() == 3 && withdrawals.getChildCount() == 1));

        // The nickname is "用户" plus mobile from index 7 on; for "13800001234" that is "1234".
        String nick = "用户" + student.mobile.substring(7);
        assertEquals(Arrays.asList("兑换现金", "-1000", "签到", "+10", "邀请好友" + nick, "+1000"), textsWithoutTimes(coins));
        TextView spent = coins.getChildAt(0).findViewById(R.id.tv_incomeicon_amount);
        TextView earned = coins.getChildAt(1).findViewById(R.id.tv_incomeicon_amount);
        // The row that spends coins shows its amount in red, and the row that earns them uses the
        // app's green color.
        assertEquals(Color.RED, spent.getCurrentTextColor());
        assertEquals(income.getResources().getColor(R.color.green), earned.getCurrentTextColor());

        // The withdrawal row shows the local date the record was made, formatted as
        // year-month-day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<String> row = new ArrayList<>();
        Screens.collect(withdrawals, row);
        assertEquals(Arrays.asList(today, "￥0.3", "审核中"), row);
    }

    /** A fresh device identity on the reward server opens one red packet (0.3 yuan) and withdraws it. */
    private void withdrawOnRewardServer() {
        DataCollection device = DataCollection.get();
        // The current login must finish first, or there would be no token to save and restore.
        assertTrue(Host.until(() -> !TextUtils.isEmpty(device.token)));
        deviceUuid = device.uuid;
        deviceToken = device.token;
        device.uuid = UUID.randomUUID().toString();
        // Clearing the token and forcing loginBubIfNeed(true) makes the app log in again as the
        // new uuid. The new token is awaited next.
        device.token = null;
        ((ApApplication) ApAccount.app()).loginBubIfNeed(true);
        assertTrue(Host.until(() -> !TextUtils.isEmpty(device.token)));
        boolean[] done = new boolean[1];
        Map<String, Object> packet = new HashMap<>();
        packet.put("scene", "100");
        packet.put("is_double", 0);
        // The withdrawal request is sent only from the red packet's success callback, so it always
        // follows a completed open.
        RequestService.bubOpenRedpacket(packet, new ApAccount.Answer<BubbleBaseModel<BubbleRedPacket>>() {
            @Override
            protected void onSuccees(BubbleBaseModel<BubbleRedPacket> t) {
                RequestService.bubWithdraw(1, new ApAccount.Answer<BubbleBaseModel<BubbleWithdraw>>() {
                    @Override
                    protected void onSuccees(BubbleBaseModel<BubbleWithdraw> t) {
                        done[0] = true;
                    }
                });
            }
        });
        // Fails with "withdrawn" if either answer never arrives.
        assertTrue("withdrawn", Host.until(() -> done[0]));
    }

    /** Title and amount of each row; the record times are the server's clock. */
    private static List<String> textsWithoutTimes(RecyclerView list) {
        // Reads only the children the list has laid out. Each row adds its title and then its
        // amount, which gives six texts for three rows.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_incomeicon_title)).getText().toString());
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_incomeicon_amount)).getText().toString());
        }
        return texts;
    }
}
