package com.seldanix.bubble.screen;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.heytap.bubble.host.GdxHost;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.dialog.GuideDlg;
import com.seldanix.bubble.game.PathInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Aiming and shooting on the levels as stored: what a shot attaches to, what pops and what drops,
 * the score it earns, the path off the walls, and swapping the ready bubble.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Job 2 from the game's start: a first run opens level 1, whose first ready bubble is orange
     * (levels.csv). Shot at the orange run on the bottom row, it attaches below it and pops the
     * five oranges there plus the one above (2,7) with itself: seven pops at 10 points each.
     */
    @Test
    public void firstShotOnLevelOnePopsTheOrangesItJoins() {
        GameScreen screen = Play.start(1);
        assertEquals(42, Play.count(screen));
        assertEquals("24", Play.text(screen, "ballNum"));

        Vector2 target = Play.cell(screen, 3, 7);
        Play.shootHeld(target.x, target.y);
        GdxHost.run(500);
        GdxHost.runUntil(() -> Play.canShoot(screen), 10000);

        BubbleActor[][] board = Play.board(screen);
        for (int l = 5; l <= 9; l++) {
            assertNull("(3," + l + ") popped", board[3][l]);
        }
        assertNull("(2,7) popped", board[2][7]);
        assertEquals(42 + 1 - 7, Play.count(screen));
        assertEquals(70, screen.getMarkInfo().score);
        assertEquals("70", Play.text(screen, "markLab"));
        assertEquals("23", Play.text(screen, "ballNum"));
    }

    /**
     * Level 4's first ready bubble is green. Aimed low at the left wall, the path bounces once at
     * the mirror angle and meets red (2,1), so the bubble attaches at the free cell (3,0) beside the
     * green pair. The three greens pop and the five bubbles that hung only from them drop. A pop
     * scores 10, a drop 20 plus the drop bonus of 20 times 2 for the first drop in a row.
     */
    @Test
    public void shotOffTheWallPopsThreeAndDropsWhatHungFromThem() {
        GameScreen screen = Play.start(4);
        assertEquals(46, Play.count(screen));

        Play.aim(35, 900);
        assertEquals(2, screen.getPaths().size());
        PathInfo first = screen.getPaths().get(0);
        PathInfo second = screen.getPaths().get(1);
        assertEquals(35, first.endPos.x, 0.01f);
        assertEquals(first.endPos, second.startPos);
        float in = MathUtils.atan2(first.endPos.y - first.startPos.y, first.endPos.x - first.startPos.x);
        float out = MathUtils.atan2(second.endPos.y - second.startPos.y, second.endPos.x - second.startPos.x);
        assertEquals("bounce at the mirror angle", MathUtils.PI - in, out, 0.01f);
        Play.release(35, 900);
        GdxHost.run(500);
        GdxHost.runUntil(() -> Play.canShoot(screen), 10000);

        BubbleActor[][] board = Play.board(screen);
        int[][] gone = {{3, 0}, {3, 1}, {3, 2}, {4, 1}, {4, 2}, {4, 3}, {5, 1}, {5, 2}};
        for (int[] c : gone) {
            assertNull("(" + c[0] + "," + c[1] + ") gone", board[c[0]][c[1]]);
        }
        assertNotNull("red (2,1) the shot met stays", board[2][1]);
        assertEquals(46 + 1 - 3 - 5, Play.count(screen));
        GdxHost.run(2000);
        assertEquals(3 * 10 + 5 * 20 + 5 * 20 * 2, screen.getMarkInfo().score);
    }

    /**
     * Two of a colour do not pop: level 4's second green bubble, shot at the red (5,6) at the
     * bottom, stays where it lands and scores nothing.
     */
    @Test
    public void twoOfAColourStay() {
        GameScreen screen = Play.start(4);
        Play.shootAt(screen, 5, 6);

        assertEquals(47, Play.count(screen));
        assertEquals(0, screen.getMarkInfo().score);
        assertEquals(0, screen.getMarkInfo().getPopCombo());
        assertEquals("19", Play.text(screen, "ballNum"));
    }

    /**
     * Job 3: a tap on the spare bubble beside the launcher swaps it with the ready one and shoots
     * nothing; a release aimed flatter than 15 degrees neither shoots nor swaps.
     */
    @Test
    public void tapOnTheSpareBubbleSwapsItIn() {
        GameScreen screen = Play.start(5);
        BubbleActor ready = screen.getReadyBubble1();
        BubbleActor spare = Play.get(screen, "readyBubble2");

        Play.shoot(700, 362);
        GdxHost.run(300);
        assertSame(ready, screen.getReadyBubble1());
        assertEquals(39, Play.count(screen));

        Play.shoot(290, 260);
        GdxHost.run(300);
        assertSame(spare, screen.getReadyBubble1());
        assertSame(ready, Play.get(screen, "readyBubble2"));
        assertEquals(39, Play.count(screen));
        assertEquals("20", Play.text(screen, "ballNum"));
        assertTrue(Play.canShoot(screen));
    }

    /**
     * Level 31's fog (crystal) bubbles: with the spare orange swapped in and shot at the orange
     * run on the bottom row, the four oranges pop and the crystals touching them, (2,5) and (2,7),
     * turn orange; the crystal (2,3), which touched none of them, stays.
     */
    @Test
    public void crystalTakesTheColourOfThePopBesideIt() {
        GameScreen screen = Play.start(31);
        closeGuideDlg(screen);
        BubbleActor[][] board = Play.board(screen);
        assertEquals(LevelInfo.ColorType.CRYSTAL, board[2][5].getColorType());
        BubbleActor spare = Play.get(screen, "readyBubble2");
        assertEquals(LevelInfo.ColorType.ORANGE, spare.getColorType());
        Play.shoot(290, 260);
        GdxHost.run(300);

        Play.shootAt(screen, 3, 5);
        GdxHost.run(500);
        assertNull(board[3][4]);
        assertNull(board[3][6]);
        assertEquals(LevelInfo.ColorType.ORANGE, board[2][5].getColorType());
        assertEquals(LevelInfo.ColorType.ORANGE, board[2][7].getColorType());
        assertEquals(LevelInfo.ColorType.CRYSTAL, board[2][3].getColorType());
    }

    /**
     * Level 81's spikes (holes): a bubble that lands beside the spike (7,0) and pops nothing is
     * swallowed, and the shot is spent.
     */
    @Test
    public void spikeSwallowsABubbleThatPopsNothing() {
        GameScreen screen = Play.start(81);
        closeGuideDlg(screen);
        assertEquals(LevelInfo.ColorType.HOLE, Play.board(screen)[7][0].getColorType());
        assertEquals(LevelInfo.ColorType.PURPLE, screen.getReadyBubble1().getColorType());

        Play.shootAndSettle(screen, 40, 777.5f);
        assertNull(Play.board(screen)[8][0]);
        assertEquals(65, Play.count(screen));
        assertEquals("16", Play.text(screen, "ballNum"));
    }

    /** Level 131's random-colour bubbles each take one of the level's colours when it opens. */
    @Test
    public void randomColourBubblesTakeALevelColour() {
        GameScreen screen = Play.start(131);
        closeGuideDlg(screen);
        LevelInfo.Level file = Play.level(131);
        int random = 0;
        for (LevelInfo.Bubble b : file.getBubbleList()) {
            if (b.getColorType() == LevelInfo.ColorType.RANDOMCOLOR) {
                random++;
                LevelInfo.ColorType now = Play.board(screen)[b.getH()][b.getL()].getColorType();
                assertTrue(now + " is a colour of the level", file.getAllColorTypeList().contains(now));
            }
        }
        assertEquals(6, random);
    }

    /** Level 202's interval holes, all hidden when it opens, show after a shot and hide after the next. */
    @Test
    public void intervalHolesSwitchAfterEachShot() {
        GameScreen screen = Play.start(202);
        BubbleActor hole = Play.board(screen)[1][4];
        assertEquals(LevelInfo.ColorType.INTERVALHOLE, hole.getColorType());
        assertFalse(hole.isHoleShow());
        Play.shootAt(screen, 8, 0);
        assertTrue(hole.isHoleShow());
        Play.shootAt(screen, 8, 0);
        assertFalse(hole.isHoleShow());
    }

    private static void closeGuideDlg(GameScreen screen) {
        GuideDlg dlg = Play.get(screen, "guideDlg");
        assertTrue(dlg.isEscCtrl());
        Play.tap(Play.button(dlg, "play"), 700);
        assertTrue(Play.canShoot(screen));
    }
}
