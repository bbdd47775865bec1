package com.seldanix.bubble.screen;

import com.badlogic.gdx.math.Vector2;
import com.heytap.bubble.host.GdxHost;
import com.heytap.bubble.host.Screens;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.dialog.GuideDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The guides of the first levels and of the props, and GuideDlg for a new bubble type.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Job 10 from the game's start: level 1 shows the shoot guide. A quick tap closes it without
     * shooting, an aimed shot then shoots, and the level played again shows no guide.
     */
    @Test
    public void shootGuideOnLevelOneShowsOnce() {
        GameScreen screen = Play.start(1);
        assertTrue(screen.guideMaskGroup.isVisible());
        assertTrue(shows(Assets.getI18NBundle().get("tutorial_shoot")));

        Vector2 target = Play.cell(screen, 3, 7);
        GdxHost.tap(target.x, GdxHost.HEIGHT - target.y);
        GdxHost.run(500);
        assertFalse(screen.guideMaskGroup.isVisible());
        assertEquals("a quick tap shoots nothing", 42, Play.count(screen));
        assertEquals("24", Play.text(screen, "ballNum"));

        Play.shootHeld(target.x, target.y);
        GdxHost.run(500);
        assertTrue(GdxHost.runUntil(() -> Play.canShoot(screen), 10000));
        assertEquals(36, Play.count(screen));

        screen.reStartGame();
        assertTrue(GdxHost.runUntil(() -> !(Boolean) Play.get(screen, "isStartAction"), 10000));
        GdxHost.run(1000);
        assertFalse(screen.guideMaskGroup.isVisible());
        assertFalse(shows(Assets.getI18NBundle().get("tutorial_shoot")));
        assertTrue(Play.canShoot(screen));
    }

    /** Level 2's guide: the tap it asks for swaps the ready bubble with the spare one. */
    @Test
    public void swapGuideOnLevelTwoSwapsOnTheTap() {
        GameScreen screen = Play.start(2);
        assertTrue(shows(Assets.getI18NBundle().get("tutorial_switch_ball")));
        BubbleActor spare = Play.get(screen, "readyBubble2");

        GdxHost.tap(360, 640);
        GdxHost.run(400);
        assertSame(spare, screen.getReadyBubble1());
        assertFalse(screen.guideMaskGroup.isVisible());
        assertTrue(Play.canShoot(screen));
    }

    /**
     * Level 13's guide opens the rainbow: the tap arms it though none is in stock, without the
     * shop, and the shot costs nothing.
     */
    @Test
    public void rainbowGuideOnLevelThirteenArmsTheRainbowFree() {
        GameScreen screen = Play.start(13);
        assertTrue(shows(Assets.getI18NBundle().get("tutorial_unlock_rainbow")));
        assertEquals(0, Play.game().getGameData().getPropNum(GameScreen.PROP_COLORFUL));

        GdxHost.tap(360, 640);
        GdxHost.run(400);
        assertEquals(GameScreen.PROP_COLORFUL, screen.getReadyBubble1().getPropType());
        assertFalse(screen.getPropShopDlg().isEscCtrl());

        int before = Play.count(screen);
        Play.shoot(360, 1000);
        GdxHost.run(500);
        assertTrue(GdxHost.runUntil(() -> Play.canShoot(screen), 10000));
        assertTrue(Play.count(screen) < before);
        assertEquals(0, Play.game().getGameData().getPropNum(GameScreen.PROP_COLORFUL));
    }

    /**
     * Job 10, GuideDlg: level 12 brings the wood bubble, which GuideDlg introduces with its title
     * and text; "play" closes it, and the level played again does not show it.
     */
    @Test
    public void guideDlgIntroducesTheWoodBubbleOnce() {
        GameScreen screen = Play.start(12);
        GuideDlg dlg = Play.get(screen, "guideDlg");
        assertTrue(dlg.isEscCtrl());
        assertTrue(shows(Assets.getI18NBundle().get("bubble_title_wood")));
        assertTrue(shows(Assets.getI18NBundle().get("guide_bubble_wood")));

        Play.tap(Play.button(dlg, "play"), 700);
        assertFalse(dlg.isEscCtrl());
        assertTrue(Play.canShoot(screen));

        screen.reStartGame();
        assertTrue(GdxHost.runUntil(() -> !(Boolean) Play.get(screen, "isStartAction"), 10000));
        GdxHost.run(1000);
        assertFalse(dlg.isEscCtrl());
        assertTrue(Play.canShoot(screen));
    }

    /** A message given a delay shows only once the delay has passed. */
    @Test
    public void aDelayedMessageWaitsItsDelay() {
        GameScreen screen = Play.start(5);
        assertFalse(screen.labelPanel.isVisible());
        screen.labelPanel.show("delayed", 1, 2, null);
        GdxHost.run(500);
        assertFalse(screen.labelPanel.isVisible());
        assertTrue(GdxHost.runUntil(() -> screen.labelPanel.isVisible(), 3000));
    }

    private static boolean shows(String text) {
        return Screens.describe(Play.game()).contains(text);
    }
}
