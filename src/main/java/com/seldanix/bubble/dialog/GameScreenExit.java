/*
 * Exit-confirmation dialog built from the "gameScreenExitDlg" layout.
 */
package com.seldanix.bubble.dialog;

import com.seldanix.bubble.game.BubbleGame;

public class GameScreenExit extends BaseDialog {
    public GameScreenExit(BubbleGame game) {
        super(game,"gameScreenExitDlg");
    }
}
