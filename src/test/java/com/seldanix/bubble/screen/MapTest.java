/*
 * Robolectric tests of the level map, opened through GameLaunch.map with the furthest level
 * reached and an optional Runnable that stores stars or booster counts through fresh CustomData or
 * GameData objects, which the map is expected to show. Level buttons come from levelButton(n).
 * ReadyGoDlg is inspected by actor name: the "level" label, "star1" to "star3", and the booster
 * slots "FileNode_1" to "FileNode_3", where a slot counts as open when it is touchable. The last
 * test follows Back from an open dialog, to a toast, to the launcher finishing.
 */
package com.seldanix.bubble.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.heytap.bubble.host.GdxHost;
import com.seldanix.bubble.AndroidLauncher;
import com.seldanix.bubble.dataStore.CustomData;
import com.seldanix.bubble.dataStore.GameData;
import com.seldanix.bubble.dialog.ReadyGoDlg;
import com.seldanix.bubble.spine.MySpineActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.seldanix.bubble.GameLaunch.back;
import static com.seldanix.bubble.GameLaunch.child;
import static com.seldanix.bubble.GameLaunch.game;
import static com.seldanix.bubble.GameLaunch.levelButton;
import static com.seldanix.bubble.GameLaunch.map;
import static com.seldanix.bubble.GameLaunch.region;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The level map: picking a level, what is unlocked, and leaving the game with Back. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void pickAnUnlockedLevelAndPlayIt() {
        // The map reaches level 5, and level 3 is stored with two stars.
        CustomScreen map = map(5, () -> new CustomData().setCustomStarNum(3, 2));
        GdxHost.tap(levelButton(3));
        ReadyGoDlg ready = map.getReadyGoDlg();
        assertTrue(ready.isVisible());
        assertEquals("3", ((Label) ready.getGroup().findActor("level")).getText().toString());
        // The dialog's star images follow the stored count: 2 stars give [true, true, false].
        assertEquals("two stars won", "[true, true, false]", stars(ready).toString());
        assertEquals("no boosters yet at level 3", "[false, false, false]", slotsOpen(ready).toString());

        // The first MySpineActor in the dialog is taken to be the play button.
        GdxHost.tap(child(ready.getGroup(), MySpineActor.class));
        assertTrue("level opens", GdxHost.runUntil(() -> game().getScreen() instanceof GameScreen, 10000));
        // screenLogic.customNum must name the level that was picked.
        assertEquals(3, game().screenLogic.customNum);
    }

    @Test
    public void onlyReachedLevelsOpenAndPassedOnesShowTheirStars() {
        CustomScreen map = map(5, () -> {
            CustomData custom = new CustomData();
            custom.setCustomStarNum(1, 3);
            custom.setCustomStarNum(2, 1);
        });
        // Three stars show xx1 to xx3, one star shows only xx1, and level 6 (not yet played) shows
        // none.
        assertEquals("[xx1, xx2, xx3]", starRegions(levelButton(1)).toString());
        assertEquals("[xx1]", starRegions(levelButton(2)).toString());
        assertEquals("[]", starRegions(levelButton(6)).toString());

        // Level 6 lies past the reached level 5, so the tap must not open the dialog.
        GdxHost.tap(levelButton(6));
        GdxHost.run(300);
        assertFalse("locked", map.getReadyGoDlg().isVisible());
        GdxHost.tap(levelButton(5));
        GdxHost.run(300);
        assertTrue("the level reached", map.getReadyGoDlg().isVisible());
        assertEquals("5", ((Label) map.getReadyGoDlg().getGroup().findActor("level")).getText().toString());
    }

    @Test
    public void boosterSlotsUnlockWithTheLevel() {
        // Prop 4 is stored with a count of 2 on a map that reaches level 14.
        CustomScreen map = map(14, () -> new GameData().setPropNum(4, 2));
        GdxHost.tap(levelButton(13));
        GdxHost.run(300);
        ReadyGoDlg ready = map.getReadyGoDlg();
        assertEquals("[true, true, false]", slotsOpen(ready).toString());
        // Slot 2's "la" label shows the 2 stored for prop 4, so slot 2 holds that booster.
        assertEquals("count of the slot's booster", "2", ((Label) slot(ready, 2).findActor("la")).getText().toString());
        back();
        GdxHost.run(300);
        // The same ReadyGoDlg instance is reused for the next level, so its slots are read again
        // after the second tap.
        assertFalse(ready.isVisible());

        GdxHost.tap(levelButton(14));
        GdxHost.run(300);
        // Level 14 opens the third slot, which was still closed at level 13.
        assertEquals("[true, true, true]", slotsOpen(ready).toString());
    }

    @Test
    public void backClosesTheDialogThenTwiceLeavesTheGame() {
        CustomScreen map = map(2, null);
        AndroidLauncher launcher = (AndroidLauncher) Gdx.app;
        GdxHost.tap(levelButton(1));
        GdxHost.run(300);
        assertTrue(map.getReadyGoDlg().isVisible());

        // The first Back only closes the open dialog and leaves the activity running.
        back();
        GdxHost.run(300);
        assertFalse("Back closes the open dialog first", map.getReadyGoDlg().isVisible());
        assertFalse(launcher.isFinishing());

        // With no dialog open, Back shows the exit toast instead of leaving.
        back();
        assertEquals("Press BACK again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(launcher.isFinishing());
        back();
        // One frame lets the second Back in a row take effect before the finishing state is
        // checked.
        GdxHost.frame(16);
        assertTrue("second Back leaves", launcher.isFinishing());
    }

    private static Group slot(ReadyGoDlg ready, int n) {
        return ready.getGroup().findActor("FileNode_" + n);
    }

    private static List<Boolean> slotsOpen(ReadyGoDlg ready) {
        List<Boolean> open = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            // Only Touchable.enabled counts as open; disabled and childrenOnly both count as
            // closed.
            open.add(slot(ready, n).getTouchable() == Touchable.enabled);
        }
        return open;
    }

    private static List<Boolean> stars(ReadyGoDlg ready) {
        List<Boolean> shown = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            shown.add(ready.getGroup().findActor("star" + n).isVisible());
        }
        return shown;
    }

    /** The star images (xx1..xx3) a map button shows. */
    private static List<String> starRegions(Group button) {
        List<String> names = new ArrayList<>();
        for (Actor child : button.getChildren()) {
            // Children that are not Images are skipped, and the whole name must be "xx" followed
            // by one digit, so other images on the button are not counted.
            String name = child instanceof Image ? region((Image) child) : null;
            if (name != null && name.matches("xx\\d")) {
                names.add(name);
            }
        }
        return names;
    }
}
