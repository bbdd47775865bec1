package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.seldanix.bubble.assets.Assets;

/**
 * A black layer of the given size and alpha (the actor's color alpha, so alpha actions fade it),
 * drawn with white.png and honouring the actor's origin, scale and rotation.
 */
public class MaskActor extends Actor {
    private final Texture white;

    public MaskActor(float width, float height, float alpha) {
        white = Assets.getManager().get("white.png", Texture.class);
        setSize(width, height);
        setColor(0, 0, 0, alpha);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float old = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(white, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0, white.getWidth(), white.getHeight(), false, false);
        batch.setPackedColor(old);
    }
}
