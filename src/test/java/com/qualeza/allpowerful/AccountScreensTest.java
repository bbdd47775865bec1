/*
 * Drives the account screens under Robolectric through shared helpers. ApAccount signs in accounts
 * and sets up their state, Started opens tabs and follows clicks to the next activity, and
 * Host.until waits for an asynchronous outcome such as a finished activity or a toast. Each test
 * signs in, fills the screen's fields and clicks its buttons. It then checks the latest toast, a
 * button's enabled state or whether the screen closed. awardShown reads the amount from the award
 * toast's own layout.
 */
package com.qualeza.allpowerful;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.bubble.R;
import com.heytap.bubble.host.AppStart;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.activity.AboutActivity;
import com.qualeza.allpowerful.activity.BindPhoneActivity;
import com.qualeza.allpowerful.activity.FeedBackActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.RedKoulingActivity;
import com.qualeza.allpowerful.tool.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.qualeza.allpowerful.Started.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** About (version), feedback, red kouling (the inviter's code) and binding a phone by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Test
    public void aboutShowsTheVersion() {
        ApAccount.signIn();
        AboutActivity about = Started.click(Started.myTab(), R.id.tv_my_about, AboutActivity.class);
        assertEquals("版本号：1.0", text(about, R.id.tv_about_version));
    }

    @Test
    public void feedbackIsSubmittedAndRewarded() {
        ApAccount.signIn();
        FeedBackActivity feedback = Started.click(Started.myTab(), R.id.ll_my_feedback, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("  签到后金币没有变化  ");
        feedback.findViewById(R.id.tv_feedback_sub).performClick();
        assertTrue(Host.until(feedback::isFinishing));
        // The award toast must be the latest toast shown.
        assertEquals("获得10极速币", awardShown());
    }

    @Test
    public void emptyFeedbackIsRefusedAndTheFormStaysOpen() {
        ApAccount.signIn();
        FeedBackActivity feedback = Started.click(Started.myTab(), R.id.ll_my_feedback, FeedBackActivity.class);
        // Submitting with an empty text field brings a toast asking for a description, keeps the
        // button enabled and leaves the form open.
        feedback.findViewById(R.id.tv_feedback_sub).performClick();
        assertTrue(Host.until(() -> "请描述问题".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue("submit again", feedback.findViewById(R.id.tv_feedback_sub).isEnabled());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void secondFeedbackOfTheDayIsNotRewardedAndCanBeSentAgain() {
        // The feedback task is done once beforehand, so this submission is not the first.
        ApAccount.signIn().doTask(Contacts.SubBug);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                new android.content.Intent().putExtra("taskId", Contacts.SubBug)).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("又闪退了");
        feedback.findViewById(R.id.tv_feedback_sub).performClick();
        // The button is disabled while the request is out, then enabled again once the refusal
        // toast arrives.
        assertFalse(feedback.findViewById(R.id.tv_feedback_sub).isEnabled());
        assertTrue(Host.until(() -> "任务已完成或条件未满足".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(feedback.findViewById(R.id.tv_feedback_sub).isEnabled());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void redKoulingBindsTheInviter() {
        ApAccount teacher = ApAccount.signIn();
        String code = teacher.info().inviteCode;
        ApAccount.signIn();
        RedKoulingActivity kouling = Started.click(Started.myTab(), R.id.ll_my_invite, RedKoulingActivity.class);
        ((EditText) kouling.findViewById(R.id.et_redkouling)).setText(" " + code + " ");
        kouling.findViewById(R.id.tv_redkouling_submit).performClick();
        assertTrue(Host.until(kouling::isFinishing));
        assertEquals("绑定师徒成功", ShadowToast.getTextOfLatestToast());
        // After binding, the inviter's cash balance is 100.
        assertEquals(100, teacher.info().cashBala);
    }

    @Test
    public void redKoulingRefusesOwnUnknownAndSecondCodes() {
        ApAccount me = ApAccount.signIn();
        String own = me.info().inviteCode;
        RedKoulingActivity kouling = Robolectric.buildActivity(RedKoulingActivity.class).setup().get();
        assertEquals("不能填写自己的邀请码", submitCode(kouling, own));
        // An empty code is answered as an unknown code.
        assertEquals("邀请码不存在", submitCode(kouling, ""));
        ApAccount teacher = ApAccount.signIn();
        String other = ApAccount.signIn().info().inviteCode;
        // Once teacher has invited me, a further existing code is refused.
        teacher.invite(me);
        me.use();
        assertEquals("已经填写过邀请码", submitCode(kouling, other));
        assertFalse(kouling.isFinishing());
    }

    @Test
    public void bindsAPhoneFromTheTask() {
        ApAccount.signIn();
        MainActivity main = Started.task("绑定手机");
        BindPhoneActivity bind = Started.next(main, BindPhoneActivity.class);
        String phone = ApAccount.newMobile();
        ((EditText) bind.findViewById(R.id.et_bp_name)).setText(phone);
        bind.findViewById(R.id.tv_bp_getcode).performClick();
        // The get-code button stays disabled after a request is sent.
        assertFalse(bind.findViewById(R.id.tv_bp_getcode).isEnabled());
        // A one-element array, so the lambda can store the code it polls for.
        String[] code = new String[1];
        assertTrue(Host.until(() -> (code[0] = AppStart.smsCode(phone)) != null));
        ((EditText) bind.findViewById(R.id.et_bp_code)).setText(code[0]);
        bind.findViewById(R.id.tv_bp_bind).performClick();
        assertTrue(Host.until(bind::isFinishing));
        assertEquals("获得50现金", awardShown());
    }

    @Test
    public void bindPhoneChecksNumberAndCodeBeforeAsking() {
        ApAccount.signIn();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        EditText phone = bind.findViewById(R.id.et_bp_name);
        TextView getCode = bind.findViewById(R.id.tv_bp_getcode);
        getCode.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The rejected numbers are one starting 120, one of ten digits, one of twelve digits and
        // one starting 146. Each leaves the button enabled.
        for (String wrong : new String[]{"12012345678", "1381234567", "138123456789", "14612345678"}) {
            phone.setText(wrong);
            getCode.performClick();
            assertEquals(wrong, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            assertTrue(getCode.isEnabled());
        }
        phone.setText(ApAccount.newMobile());
        // A valid number with an empty code is refused with a toast asking for the code.
        bind.findViewById(R.id.tv_bp_bind).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindPhoneRefusesAWrongCodeAndAnotherAccountsPhone() {
        ApAccount other = ApAccount.signIn();
        ApAccount.signIn();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        String phone = ApAccount.newMobile();
        ((EditText) bind.findViewById(R.id.et_bp_name)).setText(phone);
        String code = ApAccount.sendCode(phone);
        ((EditText) bind.findViewById(R.id.et_bp_code)).setText(code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.tv_bp_bind).performClick();
        assertTrue(Host.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) bind.findViewById(R.id.et_bp_name)).setText(other.mobile);
        ((EditText) bind.findViewById(R.id.et_bp_code)).setText(ApAccount.sendCode(other.mobile));
        // A correct code for a number already bound to another account is refused as well.
        bind.findViewById(R.id.tv_bp_bind).performClick();
        assertTrue(Host.until(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(bind.isFinishing());
    }

    private static String submitCode(RedKoulingActivity kouling, String code) {
        // Clears earlier toasts so the wait below only sees the reply to this submission.
        ShadowToast.reset();
        ((EditText) kouling.findViewById(R.id.et_redkouling)).setText(code);
        kouling.findViewById(R.id.tv_redkouling_submit).performClick();
        assertTrue(Host.until(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the award toast (ToastAmount) if it is the toast shown last, else "". */
    static String awardShown() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast without a custom view, or a view without the amount field, yields an empty
        // string.
        View price = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_amount_tips_price);
        return price == null ? "" : ((TextView) price).getText().toString();
    }
}
