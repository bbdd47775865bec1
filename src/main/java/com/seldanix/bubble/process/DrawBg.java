package com.seldanix.bubble.process;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Background of a progress bar actor.
 */
public interface DrawBg {
    void drawBg(Batch batch, float x, float y);

    /**
     * Called once when the bar has grown to its full width.
     */
    void processComplete();
}
