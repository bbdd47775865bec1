/*
 * Robolectric tests of PrivacyActivity, the consent screen shown before the game. Each open()
 * builds a new activity through its startup lifecycle, and startedClass pops the next started
 * intent to see whether the activity forwarded to AndroidLauncher. The tests rely on consent
 * surviving between activity instances within one test and being tied to the package's version
 * code, which the shadow package manager lets them change. The link test sorts the ClickableSpans
 * in the tips text by position, clicks each one directly, and builds the started page to read its
 * text.
 */
package com.seldanix.bubble.privacy;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.seldanix.bubble.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy dialog that opens the game: consent per app version, refusal, and its two links. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private static PrivacyActivity open() {
        // setup takes the activity through create, start and resume, so its decision to forward or
        // to show the dialog has already been made when it is returned.
        return Robolectric.buildActivity(PrivacyActivity.class).setup().get();
    }

    private static String startedClass(PrivacyActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // This returns null when nothing was started. The intent is consumed, so a second call
        // sees only a later start.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void consentOpensTheGameAndIsAskedAgainOnlyAfterAnUpdate() {
        PrivacyActivity first = open();
        assertNull("first launch waits for consent", startedClass(first));
        ((TextView) first.findViewById(R.id.btn_enter)).performClick();
        assertEquals(AndroidLauncher.class.getName(), startedClass(first));
        // After consent the dialog finishes itself as well as starting the game.
        assertTrue(first.isFinishing());

        PrivacyActivity second = open();
        assertEquals("kept for this version", AndroidLauncher.class.getName(), startedClass(second));
        assertTrue(second.isFinishing());

        // Both versionCode and the long version code are set to 2, so the activity sees the new
        // version whichever one it reads.
        PackageInfo info = shadowOf(first.getPackageManager()).getInternalMutablePackageInfo(first.getPackageName());
        info.versionCode = 2;
        info.setLongVersionCode(2);
        PrivacyActivity updated = open();
        assertNull("a new version asks again", startedClass(updated));
        // Non-empty tips show that the dialog itself is displayed, not just that the game was
        // withheld.
        assertTrue(((TextView) updated.findViewById(R.id.tv_privacy_tips)).getText().length() > 0);
    }

    @Test
    public void refusalLeavesWithoutTheGameAndAsksAgainNextTime() {
        PrivacyActivity first = open();
        ((TextView) first.findViewById(R.id.btn_exit)).performClick();
        // Exit finishes the activity without starting anything, and the refusal is not stored, so
        // a fresh open asks again.
        assertTrue(first.isFinishing());
        assertNull(startedClass(first));

        assertNull("asked again", startedClass(open()));
    }

    @Test
    public void linksOpenTheAgreementAndThePolicy() {
        PrivacyActivity privacy = open();
        TextView tips = privacy.findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        // getSpans does not promise an order, so the spans are sorted by start offset to make
        // links[0] the one earlier in the text.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals(2, links.length);
        // Each span must cover exactly its key string, no more and no less.
        assertEquals(privacy.getString(R.string.privacy_tips_key1),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals(privacy.getString(R.string.privacy_tips_key2),
                text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        // onClick is called directly with the tips view, skipping touch dispatch.
        links[0].onClick(tips);
        assertEquals(privacy.getString(R.string.game_protocol_text), shownText(privacy, TermsActivity.class));
        links[1].onClick(tips);
        assertEquals(privacy.getString(R.string.game_privacy_text), shownText(privacy, PrivacyPolicyActivity.class));
        // Opening a link must leave the dialog open, still waiting for the answer.
        assertTrue("the dialog stays for the answer", !privacy.isFinishing());
    }

    private static String shownText(PrivacyActivity privacy, Class<?> expected) {
        Intent next = shadowOf(privacy).getNextStartedActivity();
        // A missing intent fails here with a clear message instead of a NullPointerException on
        // the next line.
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // asSubclass checks at runtime that the class is an Activity, which lets the generic
        // builder accept it; setup then fills tv_text.
        android.app.Activity page = Robolectric.buildActivity(expected.asSubclass(android.app.Activity.class), next).setup().get();
        return ((TextView) page.findViewById(R.id.tv_text)).getText().toString();
    }
}
