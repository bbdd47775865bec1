package com.seldanix.bubble;

import android.content.Intent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.heytap.bubble.host.GdxHost;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.activity.WithdrawActivity;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.dataStore.GameData;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.seldanix.bubble.GameLaunch.children;
import static com.seldanix.bubble.GameLaunch.image;
import static com.seldanix.bubble.GameLaunch.map;
import static com.seldanix.bubble.GameLaunch.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game handing the player over to the reward screens: withdraw and the two red packets. */
@RunWith(RobolectricTestRunner.class)
public class HandOffTest {

    /** The app's start-up sync has brought the wallet: the reward buttons show only with it. */
    private static void walletLoaded() {
        assertTrue(Host.until(() -> DataCollection.get().wallet != null));
    }

    /** The class of the screen the game started last. */
    private static String started() {
        GdxHost.frame(16);
        Intent next = shadowOf((AndroidLauncher) Gdx.app).getNextStartedActivity();
        assertNotNull("a screen starts", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void withdrawOpensFromTheMapAndFromALevel() {
        walletLoaded();
        CustomScreen map = map(5, null);
        Actor mapButton = ((Group) map.getStage().getRoot().findActor("panelUp")).findActor("bg_2");
        assertTrue(mapButton.isVisible());
        GdxHost.tap(mapButton);
        assertEquals(WithdrawActivity.class.getName(), started());

        GameScreen level = play(map, 5);
        Actor levelButton = image(level.getGroup(), "redpacket_logo");
        assertTrue(levelButton.isVisible());
        GdxHost.tap(levelButton);
        assertEquals(WithdrawActivity.class.getName(), started());
    }

    /**
     * Each shot with the same-colour booster clears every bubble of the colour it hits; aiming at
     * the lowest bubble each time clears the board, the red-packet bubble with it.
     */
    @Test
    public void poppingTheRedPacketBubbleAndPassingTheLevelOpenRedPackets() {
        walletLoaded();
        GameScreen level = play(26, () -> new GameData().setPropNum(3, 9));
        PropGroup sameColour = children(level.getGroup().findActor("panelDown"), PropGroup.class, false).get(3);
        List<String> opened = new ArrayList<>();
        for (int shot = 0; shot < 8 && opened.size() < 2; shot++) {
            BubbleActor target = lowest(level);
            if (target == null) {
                GdxHost.run(5000);
            } else {
                GdxHost.tap(sameColour);
                GdxHost.run(300);
                shootAt(target);
                GdxHost.run(3000);
            }
            Intent next;
            while ((next = shadowOf((AndroidLauncher) Gdx.app).getNextStartedActivity()) != null) {
                String screen = next.getComponent().getClassName();
                opened.add(screen.substring(screen.lastIndexOf('.') + 1) + " type " + next.getIntExtra("type", -1)
                        + " level " + next.getIntExtra("level", -1));
            }
        }
        assertEquals("the red-packet bubble's packet, then the passed level's",
                "[OpenRedpacketActivity type 0 level 26, OpenRedpacketActivity type 1 level 26]", opened.toString());
    }

    /** The lowest plain bubble on the board, or null once none is left. */
    private static BubbleActor lowest(GameScreen level) {
        BubbleActor low = null;
        for (BubbleActor bubble : children(level.getGroup(), BubbleActor.class, true)) {
            if (bubble.isNormalBubble() && bubble.getParent() != level.getGroup() && (low == null || bubble.getY() < low.getY())) {
                low = bubble;
            }
        }
        return low;
    }

    /** Aims from the launcher at the centre of {@code target} and lets go. */
    private static void shootAt(Actor target) {
        Vector2 at = target.localToScreenCoordinates(new Vector2(target.getWidth() / 2, target.getHeight() / 2));
        GdxHost.touch(MotionEvent.ACTION_DOWN, at.x, at.y);
        GdxHost.frame(16);
        for (int i = 0; i < 8; i++) {
            GdxHost.touch(MotionEvent.ACTION_MOVE, at.x, at.y);
            GdxHost.frame(16);
        }
        GdxHost.touch(MotionEvent.ACTION_UP, at.x, at.y);
    }
}
