package com.seldanix.bubble.privacy;

import com.seldanix.bubble.TextActivity;

/**
 * The user agreement, opened from the privacy dialog.
 */
public class TermsActivity extends TextActivity {
    @Override
    protected int getType() {
        return 0;
    }
}
