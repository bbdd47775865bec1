/*
 * Displays one of two long texts in a TextView, chosen by an int extra: startToMe puts the type
 * into the launching Intent, and onCreate reads it back through getType.
 */
package com.seldanix.bubble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.heytap.bubble.R;

/**
 * Shows the user agreement (type 0) or the privacy policy (type 1) as scrollable text.
 */
public class TextActivity extends Activity {
    private static final String EXTRA_TYPE = "type";

    public static void startToMe(Context context, int type) {
        Intent intent = new Intent(context, TextActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        TextView text = findViewById(R.id.tv_text);
        // Only type 1 picks the privacy text; 0 or any other value shows the agreement.
        text.setText(getType() == 1 ? R.string.game_privacy_text : R.string.game_protocol_text);
    }

    protected int getType() {
        // A launch without the extra falls back to 0, the agreement.
        return getIntent().getIntExtra(EXTRA_TYPE, 0);
    }
}
