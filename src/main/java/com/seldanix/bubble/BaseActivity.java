/*
 * Starts the libGDX game: it builds the configuration, creates BubbleGame with its Android bridge
 * and text renderer, and hands it to initialize. It also gives each install a lasting A/B mode,
 * picked once at random and stored, and applies settings for certain device models.
 */
package com.seldanix.bubble;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.math.MathUtils;
import com.seldanix.bubble.game.BubbleGame;

class BaseActivity extends AndroidApplication {

    protected BubbleGame game = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        // Multisample count: 2 on MT25i, 0 on MediaPad 10 FHD, and 4 on any other model.
        if ("MT25i".equals(getModel())) {
            config.numSamples = 2;
        } else {
            config.numSamples = 4;
        }
        if ("MediaPad 10 FHD".equals(getModel())) {
            config.numSamples = 0;
        }
        config.useGL30 = false;
        game = new BubbleGame(new GdxAndroidInterface(this), new AndroidBitmapFont());
        initialize(game, config);
        // Runs after initialize, once the game object has been passed to the framework.
        game.setMode(getAbMode());
        if ("DT1901A".equals(getModel())) {
            game.setTopLiuHai(42f);
        }
    }

    public String getModel() {
        // Stays null if reading Build.MODEL throws; the equals checks above are made on the
        // literal, so null just matches no model.
        String model = null;
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public int getAbMode() {
        SharedPreferences sharedPreferences = getSharedPreferences("abPreferences", MODE_PRIVATE);
        int outValue = sharedPreferences.getInt("ab", -1);
        // -1 means nothing is stored yet. A random 0 or 1 (both ends included) is saved with
        // apply, so later launches reuse the same mode.
        if (outValue == -1) {
            outValue = MathUtils.random(0, 1);
            sharedPreferences.edit().putInt("ab", outValue).apply();
        }
        return outValue;
    }

    public void requestPermission() {

    }

}
