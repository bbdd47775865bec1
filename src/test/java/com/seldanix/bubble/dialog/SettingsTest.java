/*
 * Robolectric tests that drive the settings dialog through GdxHost frames, as a player does by
 * tapping actors and pressing Back. On the map, the dialog opens from the first ClickButton under
 * "panelUp". Tapping the dialog's spine actors changes the game's setting data and the shared
 * Music asset, and the tests reopen the map to see that the change is kept. The protocol and
 * privacy images each start a TextActivity, which is read through the launcher's next started
 * intent. In a level, Back pauses the game, and the dialog retries the level or returns to the
 * map.
 */
package com.seldanix.bubble.dialog;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.heytap.bubble.R;
import com.heytap.bubble.host.GdxHost;
import com.seldanix.bubble.AndroidLauncher;
import com.seldanix.bubble.GameLaunch;
import com.seldanix.bubble.TextActivity;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.seldanix.bubble.GameLaunch.child;
import static com.seldanix.bubble.GameLaunch.game;
import static com.seldanix.bubble.GameLaunch.back;
import static com.seldanix.bubble.GameLaunch.map;
import static com.seldanix.bubble.GameLaunch.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings dialog: music and sound (kept), protocol and privacy pages, back to the map, retry. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The list keeps GameLaunch.children's order, and the tests pick buttons by index (0 music, 1
     * sound, 2 back, 3 retry), so reordering the dialog's children changes what each index names.
     */
    private static <T extends Actor> List<T> children(Group group, Class<T> type) {
        return GameLaunch.children(group, type, false);
    }

    /** Taps the map's settings button; the dialog it opens. */
    private static SettingDlg openOnMap(CustomScreen map) {
        // The first ClickButton under "panelUp" is taken as the settings button; 300 ms of frames
        // let the tap open the dialog before it is looked up.
        GdxHost.tap(child((Group) map.getStage().getRoot().findActor("panelUp"), ClickButton.class));
        GdxHost.run(300);
        SettingDlg settings = child(map.getStage().getRoot(), SettingDlg.class);
        assertTrue(settings.isVisible());
        return settings;
    }

    private static Music music() {
        // It is fetched from the asset manager by path, so it is the same instance the game plays.
        return Assets.getManager().get("sound/Music.ogg", Music.class);
    }

    /** music and sound switches: the "voice" skeleton shows "close" while on, "open" while off. */
    private static String shows(MySpineActor voice) {
        return voice.getAnimationState().getCurrent(0).getAnimation().getName();
    }

    @Test
    public void musicAndSoundSwitchOffAndStayOff() {
        CustomScreen map = map(2, null);
        assertTrue(music().isPlaying());
        SettingDlg settings = openOnMap(map);
        List<MySpineActor> voices = children(settings.getGroup(), MySpineActor.class);
        // A new map starts with music on, so the music voice shows "close".
        assertEquals("close", shows(voices.get(0)));

        GdxHost.tap(voices.get(0));
        // runUntil runs frames for up to 2000 ms and returns whether the condition came true, so a
        // toggle that never lands fails here rather than later.
        assertTrue(GdxHost.runUntil(() -> !game().getSettingData().isMusicOn(), 2000));
        assertFalse(music().isPlaying());
        GdxHost.tap(voices.get(1));
        assertTrue(GdxHost.runUntil(() -> !game().getSettingData().isSoundOn(), 2000));

        // Rebuilding the map reads the stored settings again, so music must stay silent and both
        // voices must now show "open".
        map = map(2, null);
        assertFalse("music stays off", music().isPlaying());
        voices = children(openOnMap(map).getGroup(), MySpineActor.class);
        // Both names are joined into one string so that a failure shows the two switches together.
        assertEquals("[open, open]", "[" + shows(voices.get(0)) + ", " + shows(voices.get(1)) + "]");
        GdxHost.tap(voices.get(0));
        // Switching music on again must also resume playback, not just change the flag.
        assertTrue(GdxHost.runUntil(() -> game().getSettingData().isMusicOn(), 2000));
        assertTrue(music().isPlaying());
    }

    @Test
    public void theMapSettingsOpenTheProtocolAndPrivacyPages() {
        CustomScreen map = map(2, null);
        // Gdx.app is the launcher activity under this host, and it is needed to read started
        // intents and string resources.
        AndroidLauncher launcher = (AndroidLauncher) Gdx.app;
        SettingDlg settings = openOnMap(map);
        List<MySpineActor> buttons = children(settings.getGroup(), MySpineActor.class);
        // On the map, the dialog hides index 2 (back) and index 3 (retry).
        assertFalse("no back in the map", buttons.get(2).isVisible());
        assertFalse("no retry in the map", buttons.get(3).isVisible());
        List<Image> images = children(settings.getGroup(), Image.class);
        // Protocol and privacy are taken as the last two Images in the group's order, so adding an
        // image after them would shift both.
        Image protocol = images.get(images.size() - 2);
        Image privacy = images.get(images.size() - 1);

        GdxHost.tap(protocol);
        // page consumes the next started intent, so each call checks only the activity started by
        // the tap just before it.
        assertEquals(launcher.getString(R.string.game_protocol_text), page(launcher));
        GdxHost.tap(privacy);
        assertEquals(launcher.getString(R.string.game_privacy_text), page(launcher));
    }

    /** The text of the page the game started last. */
    private static String page(AndroidLauncher launcher) {
        // One 16 ms frame lets the game act on the tap before the started intent is read.
        GdxHost.frame(16);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), next.getComponent().getClassName());
        // setup drives the TextActivity built from that intent through its startup lifecycle, so
        // tv_text already holds the page's text.
        TextActivity page = Robolectric.buildActivity(TextActivity.class, next).setup().get();
        return ((TextView) page.findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void inALevelBackPausesAndTheDialogRetriesOrGoesBackToTheMap() {
        GameScreen level = play(5, null);
        // The level's SettingDlg already exists, hidden, in its stage; only its visibility
        // changes.
        SettingDlg settings = child(level.getStage().getRoot(), SettingDlg.class);
        back();
        GdxHost.run(300);
        assertTrue("Back pauses", settings.isVisible());
        List<MySpineActor> buttons = children(settings.getGroup(), MySpineActor.class);
        // In a level the dialog is the reverse of the map's: back and retry are shown and the
        // protocol background is hidden.
        assertEquals("back and retry, no pages", "[true, true, false]",
                "[" + buttons.get(2).isVisible() + ", " + buttons.get(3).isVisible() + ", "
                        + settings.getGroup().findActor("bg_protocol").isVisible() + "]");
        back();
        GdxHost.run(300);
        assertFalse("Back again plays on", settings.isVisible());

        // "ballNum" holds the shots left; its text is parsed, so it must be a plain integer.
        Label shots = level.getGroup().findActor("ballNum");
        String full = shots.getText().toString();
        shoot();
        // One shot lowers the count by one; for example, "24" becomes "23".
        assertEquals(String.valueOf(Integer.parseInt(full) - 1), shots.getText().toString());
        GdxHost.tap(child((Group) level.getStage().getRoot().findActor("panelUp"), ClickButton.class));
        GdxHost.run(300);
        assertTrue(settings.isVisible());
        GdxHost.tap(buttons.get(3));
        // 3000 ms let the retry restart the level, which refills the shot count to its starting
        // value.
        GdxHost.run(3000);
        assertFalse(settings.isVisible());
        assertEquals("retry starts the level again", full, shots.getText().toString());

        GdxHost.tap(child((Group) level.getStage().getRoot().findActor("panelUp"), ClickButton.class));
        GdxHost.run(300);
        GdxHost.tap(buttons.get(2));
        // The map may take a while to load, so frames run for up to 5000 ms until the screen is a
        // CustomScreen.
        assertTrue("back to the map", GdxHost.runUntil(() -> game().getScreen() instanceof CustomScreen, 5000));
    }

    /** One shot straight up from the launcher. */
    private static void shoot() {
        // The press is held at one point with eight move events, one per 16 ms frame, before
        // release; the final 3000 ms let the bubble fly and settle.
        GdxHost.touch(MotionEvent.ACTION_DOWN, 360, 400);
        GdxHost.frame(16);
        for (int i = 0; i < 8; i++) {
            GdxHost.touch(MotionEvent.ACTION_MOVE, 360, 400);
            GdxHost.frame(16);
        }
        GdxHost.touch(MotionEvent.ACTION_UP, 360, 400);
        GdxHost.run(3000);
    }
}
