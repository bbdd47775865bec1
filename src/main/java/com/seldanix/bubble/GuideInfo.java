package com.seldanix.bubble;

import com.seldanix.bubble.dataStore.BaseDataStore;
import com.seldanix.bubble.game.BubbleGame;

/**
 * Which tutorial runs on the current level. A tutorial runs on its level until it is finished,
 * then it is stored in the preferences "guide" and never shown again:
 * level 1 shoot (guide 1), level 2 swap the ball (guide 3), level 3 bounce off a wall (guide 4),
 * level 4 fire bomb (guide 2), level 6 rocket (guide 6), levels 12, 31, 81, 131, 251 and 281 the
 * new bubble dialog (guide 11), level 13 rainbow (guide 12), level 20 lightning (guide 19) and
 * level 24 star (guide 23). init() takes the snapshot for a new level.
 */
public class GuideInfo {
    private static final int SHOOT_LEVEL = 1;
    private static final int SWAP_LEVEL = 2;
    private static final int BOUNCE_LEVEL = 3;
    private static final int BOOM_LEVEL = 4;
    private static final int RADIO_LEVEL = 6;
    private static final int RAINBOW_LEVEL = 13;
    private static final int CROSS_LEVEL = 20;
    private static final int SAME_LEVEL = 24;
    private static final int[] DLG_LEVELS = {12, 31, 81, 131, 251, 281};

    /** Shots on levels 13, 20 and 24 without the prop of that level; counted by GameScreen. */
    public int colorfulForgetUse;
    public int crossForgetUse;
    public int sameForgetUse;
    /** True until the first drop of the fire bomb level; GameScreen clears it. */
    public boolean is2BoomOnce;
    /** Set by GameScreen when the fire bomb text has been shown; a tap then closes the guide. */
    public boolean is2BoomComplete;

    private final BubbleGame game;
    private final BaseDataStore prefs = new BaseDataStore("guide");
    private int level;
    private boolean show1, show3, show4, showBoom, showRadio, show12, show19, show23;
    private boolean boomShown, radioShown;

    public GuideInfo(BubbleGame game) {
        this.game = game;
    }

    public void init() {
        level = game.screenLogic.customNum;
        colorfulForgetUse = 0;
        crossForgetUse = 0;
        sameForgetUse = 0;
        is2BoomOnce = true;
        is2BoomComplete = false;
        boomShown = false;
        radioShown = false;
        show1 = isNew(SHOOT_LEVEL, "guide1");
        show3 = isNew(SWAP_LEVEL, "guide3");
        show4 = isNew(BOUNCE_LEVEL, "guide4");
        showBoom = isNew(BOOM_LEVEL, "guide2");
        showRadio = isNew(RADIO_LEVEL, "guide6");
        show12 = isNew(RAINBOW_LEVEL, "guide12");
        show19 = isNew(CROSS_LEVEL, "guide19");
        show23 = isNew(SAME_LEVEL, "guide23");
    }

    private boolean isNew(int guideLevel, String key) {
        return level == guideLevel && !prefs.getBoolean(key, false);
    }

    /**
     * True once: the first call while the guide runs stores it as finished.
     */
    private boolean finish(boolean show, String key) {
        if (show && !prefs.getBoolean(key, false)) {
            prefs.putBoolean(key, true);
            return true;
        }
        return false;
    }

    public boolean isShow1Guide() {
        return show1;
    }

    /** The first touch ends the shoot guide. */
    public boolean is1GuideComplete() {
        return finish(show1, "guide1");
    }

    /** While set, a too quick tap does not shoot. */
    public boolean is1GuideClick() {
        return show1;
    }

    public boolean isShow3Guide() {
        return show3;
    }

    /** The tap on the swap guide ends it and swaps the ball. */
    public boolean isGuide3Complete() {
        return finish(show3, "guide3");
    }

    public boolean isShow4Guide() {
        return show4;
    }

    public boolean isGuide4Complete() {
        return finish(show4, "guide4");
    }

    public boolean is4GuideClick() {
        return show4;
    }

    /** Whether the first drop of the level still has to open the fire bomb guide for taps. */
    public boolean isCanClick2BoomGuide() {
        return showBoom && is2BoomOnce;
    }

    /** True once, after the first drop of the fire bomb level. */
    public boolean isShow2BoomGuide() {
        if (showBoom && !is2BoomOnce && !boomShown) {
            boomShown = true;
            return true;
        }
        return false;
    }

    public boolean is2BoomComplete() {
        return is2BoomComplete;
    }

    /** Point at the full fire bomb until the guide is finished. */
    public boolean isShowBoomFinish() {
        return showBoom && !prefs.getBoolean("guide2", false);
    }

    /** The full fire bomb was picked: show how to shoot it and finish the guide. */
    public boolean is2GuideShowBoom2() {
        return finish(showBoom, "guide2");
    }

    /** True once, at the first pop of the rocket level. */
    public boolean isShow6GuideFirst() {
        if (showRadio && !radioShown) {
            radioShown = true;
            return true;
        }
        return false;
    }

    /** Point at the full rocket until the guide is finished. */
    public boolean isShowRadioFinish() {
        return showRadio && !prefs.getBoolean("guide6", false);
    }

    /** The full rocket was picked: show how to shoot it and finish the guide. */
    public boolean is6GuideShowRadio2() {
        return finish(showRadio, "guide6");
    }

    /** On the rocket level a tap closes the shown rocket guide. */
    public boolean isGuide6Complete() {
        return showRadio;
    }

    /** The new bubble dialog, once per level that has one. */
    public boolean isShow11GuideDlg() {
        for (int dlgLevel : DLG_LEVELS) {
            if (level == dlgLevel) {
                return finish(true, "guide11_" + level);
            }
        }
        return false;
    }

    /** Rainbow guide; while set the rainbow costs nothing. */
    public boolean isShow12Guide1() {
        return show12;
    }

    /** The tap on the rainbow guide picks the rainbow. */
    public boolean is12GuideClick1() {
        return finish(show12, "guide12");
    }

    public boolean isShow19Guide() {
        return show19;
    }

    public boolean is19GuideClick1() {
        return finish(show19, "guide19");
    }

    public boolean isShow23Guide() {
        return show23;
    }

    public boolean is23GuideClick1() {
        return finish(show23, "guide23");
    }

    /** A tap closes the reminder to use the rainbow on level 13. */
    public boolean is12GuideforgetClick1() {
        return level == RAINBOW_LEVEL;
    }

    public boolean is19GuideforgetClick1() {
        return level == CROSS_LEVEL;
    }

    public boolean isSameGuideforgetClick1() {
        return level == SAME_LEVEL;
    }
}
