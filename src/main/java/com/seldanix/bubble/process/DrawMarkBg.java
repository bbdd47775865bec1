package com.seldanix.bubble.process;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws a region as the bar's background, with its bottom-left corner at (x, y).
 */
public class DrawMarkBg implements DrawBg {
    private final TextureRegion bg;

    public DrawMarkBg(TextureRegion bg) {
        this.bg = bg;
    }

    @Override
    public void drawBg(Batch batch, float x, float y) {
        batch.draw(bg, x, y);
    }

    @Override
    public void processComplete() {
    }
}
