package com.seldanix.bubble.screen;

import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.heytap.bubble.host.GdxHost;
import com.qualeza.allpowerful.activity.OpenRedpacketActivity;
import com.seldanix.bubble.DataCollection;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.dataStore.CustomData;
import com.seldanix.bubble.dataStore.GameData;
import com.seldanix.bubble.dialog.LoseDlg;
import com.seldanix.bubble.dialog.MoreBallDlg;
import com.seldanix.bubble.dialog.OutofBubbleDlg;
import com.seldanix.bubble.dialog.WinDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The end of a level: more bubbles for coins or a video, losing, and winning with what it unlocks
 * and keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class WinLoseTest {

    /**
     * Job 6, +10 bubbles: level 16 gives 17 shots; once fewer than 11 are left the +10 button
     * shows, and MoreBallDlg sells ten more for the new player's 150 coins.
     */
    @Test
    public void moreBallDlgSellsTenBubblesForCoins() {
        GameScreen screen = Play.start(16);
        Actor add10 = Play.get(screen, "add10Btn");
        assertFalse(add10.isVisible());
        shootAway(screen, 8);
        assertEquals("9", Play.text(screen, "ballNum"));
        assertTrue("+10 button shows below 11 bubbles", add10.isVisible());

        Play.tap(add10, 600);
        MoreBallDlg more = screen.moreBallDlg;
        assertTrue(more.isEscCtrl());
        Play.tap(Play.button(more, "playon"), 700);

        assertFalse(more.isEscCtrl());
        assertEquals(0, Play.game().getGameData().getCoinNum());
        assertEquals("19", Play.text(screen, "ballNum"));
        assertFalse(add10.isVisible());
    }

    /**
     * Job 6, out of bubbles on level 16: OutofBubbleDlg offers five more for a video, once a
     * level, with a free fire bomb; next time for 150 coins; with too few coins it sends to AdDlg;
     * closing it opens LoseDlg, whose retry starts the level again.
     */
    @Test
    public void outOfBubblesGivesFiveMoreForAVideoOrCoinsThenLoses() {
        GameScreen screen = Play.start(16);
        OutofBubbleDlg out = Play.get(screen, "outofBubbleDlg");
        shootAway(screen, 17);
        assertTrue(GdxHost.runUntil(out::isEscCtrl, 5000));
        GdxHost.run(400);
        Play.tap(Play.button(out, "watch"), 700);
        assertTrue(GdxHost.runUntil(() -> !out.isEscCtrl(), 3000));
        GdxHost.run(500);
        assertEquals("5", Play.text(screen, "ballNum"));
        assertEquals(GameScreen.PROP_BOMB, screen.getReadyBubble1().getPropType());
        assertEquals(150, Play.game().getGameData().getCoinNum());

        shootAway(screen, 5);
        assertTrue(GdxHost.runUntil(out::isEscCtrl, 5000));
        GdxHost.run(400);
        assertEquals("one video a level", Touchable.disabled, Play.button(out, "watch").getTouchable());
        Play.tap(Play.button(out, "playon"), 700);
        assertTrue(GdxHost.runUntil(() -> !out.isEscCtrl(), 3000));
        GdxHost.run(500);
        assertEquals(0, Play.game().getGameData().getCoinNum());
        assertEquals("5", Play.text(screen, "ballNum"));

        shootAway(screen, 5);
        assertTrue(GdxHost.runUntil(out::isEscCtrl, 5000));
        GdxHost.run(400);
        Play.tap(Play.button(out, "playon"), 700);
        assertTrue("too few coins: AdDlg", screen.getAdDlg().isEscCtrl());
        screen.getAdDlg().hide();
        GdxHost.run(300);
        Play.tap(close(out), 600);
        LoseDlg lose = screen.getLoseDlg();
        assertTrue(GdxHost.runUntil(lose::isEscCtrl, 3000));

        Play.tap(Play.button(lose, "retry"), 700);
        assertFalse(lose.isEscCtrl());
        assertTrue(GdxHost.runUntil(() -> Play.canShoot(screen), 10000));
        assertEquals(36, Play.count(screen));
        assertEquals("17", Play.text(screen, "ballNum"));
    }

    /** Job 6: closing LoseDlg goes back to the map. */
    @Test
    public void loseDlgClosesToTheMap() {
        GameScreen screen = Play.start(16);
        OutofBubbleDlg out = Play.get(screen, "outofBubbleDlg");
        shootAway(screen, 17);
        assertTrue(GdxHost.runUntil(out::isEscCtrl, 5000));
        GdxHost.run(400);
        Play.tap(close(out), 600);
        LoseDlg lose = screen.getLoseDlg();
        assertTrue(GdxHost.runUntil(lose::isEscCtrl, 3000));

        Play.tap(close(lose), 100);
        assertTrue(GdxHost.runUntil(() -> Play.game().getScreen() instanceof CustomScreen, 5000));
    }

    /**
     * Job 7 on level 35 with two stars (the prop): the first clears orange, the second purple, and
     * what hung from them drops, which wins. The next level unlocks, the crowns won and the score
     * are stored, the level-pass red packet opens, and the return from it starts level 36.
     */
    @Test
    public void winUnlocksTheNextLevelKeepsStarsAndScoreAndTheRedPacketLeadsOn() {
        GameScreen screen = Play.start(35, () -> new GameData().setPropNum(GameScreen.PROP_SAME, 2));
        winWithTwoStars(screen);

        CustomData custom = Play.game().getCustomData();
        GameData data = Play.game().getGameData();
        assertTrue(GdxHost.runUntil(() -> levelPass(35) != null, 8000));
        assertEquals(36, custom.getCustomNum());
        assertEquals(3, screen.getMarkInfo().crownNum);
        assertEquals(3, custom.getCustomStarNum(35));
        assertEquals(screen.getMarkInfo().score, data.getHighScore(35));
        assertFalse(screen.getWinDlg().isEscCtrl());

        Play.game().resume();
        GdxHost.run(100);
        assertEquals(36, Play.game().screenLogic.customNum);
        assertEquals(42, Play.count(screen));
    }

    /**
     * Job 7 in the audit version, replaying level 35 with level 40 already open: nothing new
     * unlocks, no red packet opens, WinDlg shows and its "next" starts level 36.
     */
    @Test
    public void auditVersionShowsWinDlgWhoseNextGoesOn() {
        GameScreen screen = Play.start(35, () -> new GameData().setPropNum(GameScreen.PROP_SAME, 2));
        DataCollection.get().isAuditVersion = true;
        try {
            Play.game().getCustomData().setCustomNum(40);
            winWithTwoStars(screen);

            WinDlg win = screen.getWinDlg();
            assertTrue(GdxHost.runUntil(win::isEscCtrl, 8000));
            GdxHost.run(5000);
            assertEquals(40, Play.game().getCustomData().getCustomNum());
            assertNull(levelPass(35));

            Play.tap(Play.button(win, "next"), 700);
            assertFalse(win.isEscCtrl());
            assertEquals(36, Play.game().screenLogic.customNum);
            assertEquals(42, Play.count(screen));
        } finally {
            DataCollection.get().isAuditVersion = false;
        }
    }

    private static void winWithTwoStars(GameScreen screen) {
        Play.tap(Play.prop(screen, GameScreen.PROP_SAME), 400);
        Play.shootAt(screen, 3, 5);
        Play.tap(Play.prop(screen, GameScreen.PROP_SAME), 400);
        Vector2 purple = Play.cell(screen, 3, 4);
        Play.shoot(purple.x, purple.y);
        assertTrue(GdxHost.runUntil(() -> Play.game().screenLogic.gameWin, 5000));
        assertEquals(0, Play.count(screen));
    }

    /** The level-pass red packet started for {@code level}, or null. */
    private static Intent levelPass(int level) {
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(Play.launcher).getNextStartedActivity()) != null) {
            started.add(next);
        }
        for (Intent intent : started) {
            if (OpenRedpacketActivity.class.getName().equals(intent.getComponent().getClassName())
                    && intent.getIntExtra("type", -1) == 1 && intent.getIntExtra("level", -1) == level) {
                return intent;
            }
        }
        return null;
    }

    /** Shoots {@code n} times across the board, letting each shot settle. */
    private static void shootAway(GameScreen screen, int n) {
        for (int i = 0; i < n; i++) {
            Play.shoot(90 + (i * 130) % 540, 1000);
            GdxHost.run(400);
            GdxHost.runUntil(() -> Play.canShoot(screen), 5000);
        }
    }

    private static ClickButton close(Group dialog) {
        for (Actor a : dialog.getChildren()) {
            if (a instanceof ClickButton) {
                return (ClickButton) a;
            }
            if (a instanceof Group) {
                ClickButton in = close((Group) a);
                if (in != null) {
                    return in;
                }
            }
        }
        return null;
    }
}
