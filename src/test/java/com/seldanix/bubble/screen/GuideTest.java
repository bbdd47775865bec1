package com.seldanix.bubble.screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.heytap.bubble.host.GdxHost;
import com.heytap.bubble.host.Screens;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.dialog.GuideDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: the guide on the levels that have one, and GuideDlg for each new bubble type. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /** Level 1 shows the shooting hint over the board; the first shot ends it for good. */
    @Test
    public void levelOneShowsTheShootingHintUntilTheFirstShot() {
        GameScreen screen = Play.start(1);
        String hint = Assets.getI18NBundle().get("tutorial_shoot");
        assertTrue(Screens.describe(Play.game()).contains(hint));

        Vector2 target = Play.cell(screen, 3, 7);
        Play.shootHeld(target.x, target.y);
        GdxHost.run(500);
        GdxHost.runUntil(() -> Play.canShoot(screen), 10000);
        GdxHost.run(1000);

        assertFalse(Screens.describe(Play.game()).contains(hint));
        GuideInfo again = new GuideInfo(Play.game());
        again.init();
        assertFalse("shown once", again.isShow1Guide());
    }

    /** Level 12 brings the wood bubble: its dialog shows once, named and explained. */
    @Test
    public void newBubbleTypeLevelIntroducesItOnce() {
        GameScreen screen = Play.start(12);
        GuideDlg dlg = Play.get(screen, "guideDlg");
        assertTrue(GdxHost.runUntil(dlg::isEscCtrl, 3000));
        Label title = Play.get(dlg, "title");
        assertEquals(Assets.getI18NBundle().get("bubble_title_wood"), title.getText().toString());

        GuideInfo again = new GuideInfo(Play.game());
        again.init();
        assertFalse("shown once", again.isShow11GuideDlg());
    }
}
