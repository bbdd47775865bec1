package com.seldanix.bubble.guide;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.seldanix.bubble.assets.Assets;

/**
 * Darkens its whole area for a guide step, either completely (showNoCenter) or around a
 * rectangular hole that leaves the highlighted spot lit (show). Starts hidden and lets touches
 * through.
 */
public class GuideMaskGroup extends Group {
    private final Texture white;
    private boolean hole;
    private float holeX, holeY, holeWidth, holeHeight;

    public GuideMaskGroup(float width, float height) {
        white = Assets.getManager().get("white.png", Texture.class);
        setSize(width, height);
        setColor(0, 0, 0, 0.6f);
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    /**
     * Shows the mask with a width x height hole centred on (centerX, centerY), a point in the
     * parent's coordinates.
     */
    public void show(float centerX, float centerY, float width, float height) {
        hole = true;
        holeWidth = width;
        holeHeight = height;
        holeX = centerX - getX() - width / 2;
        holeY = centerY - getY() - height / 2;
        setVisible(true);
    }

    /**
     * Shows the mask without a hole.
     */
    public void showNoCenter() {
        hole = false;
        setVisible(true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float old = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float x = getX();
        float y = getY();
        float width = getWidth();
        float height = getHeight();
        if (!hole) {
            batch.draw(white, x, y, width, height);
        } else {
            float top = holeY + holeHeight;
            float right = holeX + holeWidth;
            batch.draw(white, x, y, width, holeY);
            batch.draw(white, x, y + top, width, height - top);
            batch.draw(white, x, y + holeY, holeX, holeHeight);
            batch.draw(white, x + right, y + holeY, width - right, holeHeight);
        }
        batch.setPackedColor(old);
        super.draw(batch, parentAlpha);
    }
}
