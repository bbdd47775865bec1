package com.badlogic.gdx.graphics.g2d;

/**
 * The game's shared batch: a PolygonSpriteBatch with the default size and shader, so the skeleton
 * renderer can draw mesh attachments with it as well as regions.
 */
public class CpuPolygonSpriteBatch extends PolygonSpriteBatch {
    public CpuPolygonSpriteBatch() {
        super();
    }
}
