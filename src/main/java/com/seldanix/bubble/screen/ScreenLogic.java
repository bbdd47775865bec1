/*
 * Tracks the level being played (customNum) and the flags for each round, and on a win updates the
 * game's stored level progress.
 */
package com.seldanix.bubble.screen;

import com.seldanix.bubble.game.BubbleGame;

public class ScreenLogic {
    public int customNum = 1;
    boolean isNewCustom = false;
    boolean isGameToustom = false;
    boolean gameWin = false;
    BubbleGame game;

    public ScreenLogic(BubbleGame game) {
        this.game = game;
    }

    public void setGameToustom(boolean gameToustom) {
        isGameToustom = gameToustom;
    }

    public boolean isGameToustom() {
        return isGameToustom;
    }

    /**
     * Clears only the flags for a round; isGameToustom and customNum are kept.
     */
    public void init() {
        isNewCustom = false;
        gameWin = false;
    }

    public boolean isNewCustom() {
        return isNewCustom;
    }

    public void gameWin() {
        // For example, if the stored value is 3 and level 3 is won, it becomes 4 and isNewCustom
        // is true. Winning level 2 leaves it at 3.
        if (game.getCustomData().getCustomNum() <= customNum) {
            game.getCustomData().setCustomNum(customNum + 1);
            isNewCustom = true;
        } else {
            isNewCustom = false;
        }
        gameWin = true;
        if (customNum == 1) {
            game.getCustomData().setFirstComplete(true);
        }
    }
}
