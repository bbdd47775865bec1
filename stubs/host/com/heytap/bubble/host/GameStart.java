package com.heytap.bubble.host;

import android.content.Intent;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.seldanix.bubble.AndroidLauncher;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.privacy.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's start from its launcher, on the host: accepts the privacy dialog, starts the game
 * activity, lets the libGDX game load and prints each screen it reaches and what it shows.
 * Run with: mvn -B test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false -Dredirect.output=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() {
        AndroidLauncher launcher = launch(true);
        String last = "";
        for (int frame = 0; frame < 20 * 60; frame++) {
            GdxHost.frame(16);
            String now = Screens.describe(BubbleGame.getGame());
            if (!now.equals(last)) {
                System.out.println("screen: " + now);
                last = now;
            }
        }
    }

    /**
     * Starts the app from its launcher as a player does: the privacy dialog (accepted when it
     * shows), then the game activity with its surface. Prints the Android screens when asked.
     */
    public static AndroidLauncher launch(boolean print) {
        return launch(print, null).get();
    }

    /**
     * As {@link #launch(boolean)}, with {@code beforeLoad} run once the game activity exists and
     * before the game loads its saved state, so that it may set that state through the game's
     * own stores (CustomData, GameData...).
     */
    public static ActivityController<AndroidLauncher> launch(boolean print, Runnable beforeLoad) {
        GdxHost.mediaInfo();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        if (next == null) {
            if (print) {
                System.out.println("screen: " + Screens.describe(privacy));
            }
            ((TextView) privacy.findViewById(R.id.btn_enter)).performClick();
            next = shadowOf(privacy).getNextStartedActivity();
        }
        ActivityController<AndroidLauncher> launcher = Robolectric.buildActivity(AndroidLauncher.class, next).setup();
        if (print) {
            System.out.println("screen: " + launcher.get().getClass().getSimpleName());
        }
        if (beforeLoad != null) {
            beforeLoad.run();
        }
        GdxHost.startSurface(launcher.get());
        return launcher;
    }
}
