package com.seldanix.bubble.privacy;

import com.seldanix.bubble.TextActivity;

/**
 * The privacy policy, opened from the privacy dialog.
 */
public class PrivacyPolicyActivity extends TextActivity {
    @Override
    protected int getType() {
        return 1;
    }
}
