package com.seldanix.bubble.screen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.heytap.bubble.host.GdxHost;
import com.seldanix.bubble.CoinPanelEvent;
import com.seldanix.bubble.dialog.AdDlg;
import com.seldanix.bubble.spine.MySpineActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Free coins in a level: the coin panel's "+" opens AdDlg, whose rewarded video pays 150 coins.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinTest {

    /**
     * Job 5 on level 6: the shop shows the coin panel; its "+" opens AdDlg, and the video watched
     * to the end adds 150 coins to the 150 a new player has, in store and on the panel.
     */
    @Test
    public void videoInAdDlgPaysCoins() {
        GameScreen screen = Play.start(6);
        Play.tap(Play.prop(screen, GameScreen.PROP_BOMB), 400);
        Group coinPanel = screen.getStage().getRoot().findActor("coinPanel");
        assertTrue("coin panel shown with the shop", coinPanel.isVisible());

        Play.tap(coinPanel.findActor(CoinPanelEvent.ADDNAME), 800);
        AdDlg adDlg = screen.getAdDlg();
        assertTrue("AdDlg opens", adDlg.isEscCtrl());

        MySpineActor watch = Play.button(adDlg, "okay");
        Play.tap(watch, 600);
        assertTrue(GdxHost.runUntil(() -> Play.game().getGameData().getCoinNum() == 300, 5000));
        GdxHost.run(2000);
        assertEquals("300", Play.text(screen, "coinLab"));
    }
}
