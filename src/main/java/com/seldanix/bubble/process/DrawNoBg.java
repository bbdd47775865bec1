package com.seldanix.bubble.process;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.seldanix.bubble.dialog.WinDlg;

/**
 * No background. When bar n of the win dialog's track (the four-step track if is2) is full, the
 * dialog marks node n as reached.
 */
public class DrawNoBg implements DrawBg {
    private final WinDlg winDlg;
    private final int n;
    private final boolean is2;

    public DrawNoBg(WinDlg winDlg, int n, boolean is2) {
        this.winDlg = winDlg;
        this.n = n;
        this.is2 = is2;
    }

    @Override
    public void drawBg(Batch batch, float x, float y) {
    }

    @Override
    public void processComplete() {
        winDlg.processComplete(n, is2);
    }
}
