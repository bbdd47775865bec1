/*
 * Gate shown before the game. It reads the stored consent flag and the version code saved with it,
 * and starts AndroidLauncher straight away only if consent was given for the current app version.
 * Otherwise it shows the consent dialog: its two highlighted phrases open the terms and privacy
 * policy screens, and its buttons store the answer. Both buttons store the current version code,
 * so after a version change the dialog appears again, even for users who accepted before.
 */
package com.seldanix.bubble.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.seldanix.bubble.AndroidLauncher;

public class PrivacyActivity extends Activity {

    /**
     * These preference keys are shared by check and both button handlers; renaming them makes
     * earlier answers unreadable.
     */
    private String SP_PRIVACY = "sp_privacy";
    private String SP_VERSION_CODE = "sp_version_code";
    private long currentVersionCode;
    private long versionCode;
    private boolean isCheckPrivacy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);

        check();
    }

    private void check() {
        currentVersionCode = AppUtil.getAppVersionCode(this);
        // The defaults 0L and false fix the boxed types returned, which the casts unbox. With
        // nothing stored, the flag reads false, so the dialog is shown.
        versionCode = (long) SPUtil.get(this, SP_VERSION_CODE,0L);
        isCheckPrivacy = (boolean) SPUtil.get(this, SP_PRIVACY,false);
        if (isCheckPrivacy && versionCode == currentVersionCode){
            startActivity(new Intent(this, AndroidLauncher.class));
            // finish removes this screen, so Back from the game does not return to the dialog.
            finish();
            return;
        }
        showPrivacy();
    }

    private void showPrivacy() {
        TextView tvPrivacyTips = findViewById(R.id.tv_privacy_tips);
        TextView btnEnter = findViewById(R.id.btn_enter);
        TextView btnExit = findViewById(R.id.btn_exit);

        String strPrivacy = getResources().getString(R.string.privacy_tips);
        String strPoKey1 = getResources().getString(R.string.privacy_tips_key1);
        String strPoKey2 = getResources().getString(R.string.privacy_tips_key2);

        // Both key phrases must occur in the tips text, because indexOf gives -1 otherwise and
        // setSpan rejects a negative start.
        int privacyIndex1 = strPrivacy.indexOf(strPoKey1);
        int privacyIndex2 = strPrivacy.indexOf(strPoKey2);
        SpannableString spStr = new SpannableString(strPrivacy);
        spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), privacyIndex1, privacyIndex1 + strPoKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), privacyIndex2, privacyIndex2 + strPoKey2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The size 18 is in dip because the second argument is true.
        spStr.setSpan(new AbsoluteSizeSpan(18, true), privacyIndex1, privacyIndex1 + strPoKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(new AbsoluteSizeSpan(18, true), privacyIndex2, privacyIndex2 + strPoKey2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan cpoSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PrivacyActivity.this, TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去掉下划线
            }
        };
        spStr.setSpan(cpoSpan1, privacyIndex1, privacyIndex1 + strPoKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan cpoSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PrivacyActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去掉下划线
            }
        };
        spStr.setSpan(cpoSpan2, privacyIndex2, privacyIndex2 + strPoKey2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A highlight colour of 0 is transparent, so tapping a link leaves no coloured box.
        // LinkMovementMethod is what routes taps to the ClickableSpans.
        tvPrivacyTips.setHighlightColor(0);
        tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyTips.setText(spStr);

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining still records the current version, with the flag false, so check shows
                // the dialog again on the next launch.
                SPUtil.put(PrivacyActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(PrivacyActivity.this, SP_PRIVACY, false);
                finish();
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting stores true for this version, so check skips the dialog until the
                // version code changes.
                SPUtil.put(PrivacyActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(PrivacyActivity.this, SP_PRIVACY, true);

                PrivacyActivity.this.startActivity(new Intent(PrivacyActivity.this, AndroidLauncher.class));
                finish();
            }
        });
    }
}
