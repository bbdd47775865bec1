package com.seldanix.bubble.screen;

import com.badlogic.gdx.math.Vector2;
import com.heytap.bubble.host.GdxHost;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.dataStore.GameData;
import com.seldanix.bubble.dialog.PropShopDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The five props in play, and buying them in PropShopDlg with coins.
 */
@RunWith(RobolectricTestRunner.class)
public class PropTest {

    /**
     * Job 4 on level 25, where all five props are open, with one of each in stock: the rocket
     * clears the bubbles its beam passes, the lightning the row the ball lands in, the fire bomb
     * the cells round it, the rainbow the groups of every colour it touches, and the star every
     * bubble of the colour it hits. Each use takes one from stock.
     */
    @Test
    public void eachPropDoesItsWorkAndTakesOneFromStock() {
        GameScreen screen = Play.start(25, () -> {
            GameData data = new GameData();
            for (int prop = 0; prop < 5; prop++) {
                data.setPropNum(prop, 1);
            }
        });

        // Rocket, aimed straight up the middle: every bubble whose circle its beam crosses goes.
        arm(screen, GameScreen.PROP_RADIAL);
        List<int[]> inBeam = new ArrayList<>();
        BubbleActor[][] board = Play.board(screen);
        for (int h = 0; h < 6; h++) {
            for (int l = 0; l < 11; l++) {
                if (board[h][l] != null && Math.abs(BubbleActor.getRealx(h, l) - 360) < 33) {
                    inBeam.add(new int[]{h, l});
                }
            }
        }
        assertFalse(inBeam.isEmpty());
        fire(screen, 360, 1000);
        for (int[] c : inBeam) {
            assertNull("(" + c[0] + "," + c[1] + ") in the beam", board[c[0]][c[1]]);
        }
        assertEquals(0, Play.game().getGameData().getPropNum(GameScreen.PROP_RADIAL));

        // Lightning, shot at green (3,3): the ball lands in row 4 and the whole row goes.
        arm(screen, GameScreen.PROP_CROSS);
        Vector2 green = Play.cell(screen, 3, 3);
        Play.aim(green.x, green.y);
        int row = Play.get(screen, "targetH");
        assertEquals(4, row);
        assertTrue(board[4][8] != null && board[4][9] != null && board[4][10] != null);
        Play.release(green.x, green.y);
        settle(screen);
        for (int l = 0; l < 11; l++) {
            assertNull("(4," + l + ") in the row", board[4][l]);
        }
        assertEquals(0, Play.game().getGameData().getPropNum(GameScreen.PROP_CROSS));

        // Fire bomb, shot at blue (2,1): the cell it lands in and all round it go.
        arm(screen, GameScreen.PROP_BOMB);
        int[] at = aimAt(screen, 2, 1);
        assertTrue("bubbles round the bomb", occupied(board, around(at)) >= 2);
        Play.release();
        settle(screen);
        for (int[] c : around(at)) {
            assertNull("(" + c[0] + "," + c[1] + ") round the bomb", board[c[0]][c[1]]);
        }
        assertEquals(0, Play.game().getGameData().getPropNum(GameScreen.PROP_BOMB));

        // Rainbow: it pops the group of each colour it touches where it lands.
        arm(screen, GameScreen.PROP_COLORFUL);
        at = aimAt(screen, 3, 6);
        List<int[]> touched = new ArrayList<>();
        for (int[] c : around(at)) {
            BubbleActor b = board[c[0]][c[1]];
            if (b != null && b.getColorType().getNumber() < 6) {
                touched.add(c);
            }
        }
        assertFalse(touched.isEmpty());
        Play.release();
        settle(screen);
        for (int[] c : touched) {
            assertNull("(" + c[0] + "," + c[1] + ") touched by the rainbow", board[c[0]][c[1]]);
        }
        assertEquals(0, Play.game().getGameData().getPropNum(GameScreen.PROP_COLORFUL));

        // Star: no bubble of the colour it hits is left.
        arm(screen, GameScreen.PROP_SAME);
        BubbleActor lowest = lowest(board);
        LevelInfo.ColorType colour = lowest.getColorType();
        int ofColour = 0;
        for (BubbleActor[] r : board) {
            for (BubbleActor b : r) {
                ofColour += b != null && b.getColorType() == colour ? 1 : 0;
            }
        }
        assertTrue(ofColour >= 3);
        aimAt(screen, lowest.getH(), lowest.getL());
        Play.release();
        settle(screen);
        for (BubbleActor[] r : board) {
            for (BubbleActor b : r) {
                assertTrue("no " + colour + " left", b == null || b.getColorType() != colour);
            }
        }
        assertEquals(0, Play.game().getGameData().getPropNum(GameScreen.PROP_SAME));
    }

    /**
     * Jobs 4 and 6: a prop with none in stock opens PropShopDlg, whose buy button takes the price
     * (150 for the fire bomb, out of the 150 coins a new player has) and stores three of it; with
     * fewer coins than the rocket's price it opens AdDlg and takes and gives nothing.
     */
    @Test
    public void shopSellsThreeForThePriceAndSendsToAdDlgWhenShort() {
        GameScreen screen = Play.start(6);
        PropShopDlg shop = screen.getPropShopDlg();
        GameData data = Play.game().getGameData();
        assertEquals(150, data.getCoinNum());

        Play.tap(Play.prop(screen, GameScreen.PROP_BOMB), 400);
        assertTrue("shop opens", shop.isEscCtrl());
        Play.tap(Play.button(shop, "buy400"), 600);
        assertFalse("shop closes", shop.isEscCtrl());
        assertEquals(0, data.getCoinNum());
        assertEquals(3, data.getPropNum(GameScreen.PROP_BOMB));

        Play.tap(Play.prop(screen, GameScreen.PROP_RADIAL), 400);
        assertTrue(shop.isEscCtrl());
        Play.tap(Play.button(shop, "buy400"), 600);
        assertTrue("AdDlg opens", screen.getAdDlg().isEscCtrl());
        assertEquals(0, data.getCoinNum());
        assertEquals(0, data.getPropNum(GameScreen.PROP_RADIAL));

        screen.getAdDlg().hide();
        shop.hide();
        GdxHost.run(400);
        Play.tap(Play.prop(screen, GameScreen.PROP_BOMB), 400);
        assertFalse("with stock the prop is armed, no shop", shop.isEscCtrl());
        assertEquals(GameScreen.PROP_BOMB, screen.getReadyBubble1().getPropType());
    }

    private static void arm(GameScreen screen, int prop) {
        Play.tap(Play.prop(screen, prop), 400);
        assertEquals(prop, screen.getReadyBubble1().getPropType());
    }

    /** Aims at the centre of cell (h, l) and gives the cell the ball will land in. */
    private static int[] aimAt(GameScreen screen, int h, int l) {
        Vector2 c = Play.cell(screen, h, l);
        Play.aim(c.x, c.y);
        return new int[]{Play.get(screen, "targetH"), Play.get(screen, "targetL")};
    }

    private static void fire(GameScreen screen, float x, float y) {
        Play.aim(x, y);
        Play.release(x, y);
        settle(screen);
    }

    private static void settle(GameScreen screen) {
        GdxHost.run(500);
        assertTrue(GdxHost.runUntil(() -> Play.canShoot(screen), 10000));
    }

    private static int occupied(BubbleActor[][] board, List<int[]> cells) {
        int n = 0;
        for (int[] c : cells) {
            n += board[c[0]][c[1]] != null ? 1 : 0;
        }
        return n;
    }

    /** The cell and its six neighbours. */
    private static List<int[]> around(int[] at) {
        List<int[]> cells = new ArrayList<>();
        cells.add(at);
        for (int dh = -1; dh <= 1; dh++) {
            for (int dl = -1; dl <= 1; dl++) {
                int[] c = {at[0] + dh, at[1] + dl};
                if (c[0] >= 0 && c[1] >= 0 && c[1] < (c[0] % 2 == 0 ? 11 : 10) && (dh != 0 || dl != 0)
                        && neighbours(at, c)) {
                    cells.add(c);
                }
            }
        }
        return cells;
    }

    /** Whether the two cells touch on the board, whose odd rows sit half a bubble to the right. */
    private static boolean neighbours(int[] a, int[] b) {
        float dx = BubbleActor.getRealx(a[0], a[1]) - BubbleActor.getRealx(b[0], b[1]);
        float dy = (a[0] - b[0]) * 55f;
        return dx * dx + dy * dy < 70 * 70;
    }

    private static BubbleActor lowest(BubbleActor[][] board) {
        BubbleActor lowest = null;
        for (BubbleActor[] r : board) {
            for (BubbleActor b : r) {
                if (b != null && (lowest == null || b.getH() >= lowest.getH())) {
                    lowest = b;
                }
            }
        }
        return lowest;
    }
}
