package com.seldanix.bubble.guide;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

/**
 * Shows one guide picture stretched over its bounds; x and y are the centre. The actor owns the
 * texture it is given and disposes it when another one replaces it.
 */
public class GuideActor extends Actor {
    private Texture texture;

    public GuideActor(float x, float y, float width, float height) {
        setSize(width, height);
        setPosition(x, y, Align.center);
    }

    public void setTexture(Texture texture) {
        if (this.texture != null && this.texture != texture) {
            this.texture.dispose();
        }
        this.texture = texture;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (texture == null) return;
        Color color = getColor();
        float old = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
        batch.setPackedColor(old);
    }
}
