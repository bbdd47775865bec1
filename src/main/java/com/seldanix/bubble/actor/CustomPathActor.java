package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;

/**
 * One piece of the level map's path, the texture Constant.CUSTOMPATHS[index] (loaded with the
 * custom assets), drawn 720 wide with the image's aspect ratio.
 */
public class CustomPathActor extends Actor {
    private final Texture texture;

    public CustomPathActor(int index) {
        texture = Assets.getManager().get(Constant.CUSTOMPATHS[index], Texture.class);
        setSize(720, 720f * texture.getHeight() / texture.getWidth());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float old = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
        batch.setPackedColor(old);
    }
}
