/*
 * Draws a tall stack of stretched background tiles, one NinePatch per name in Constant.CUSTOMBGS,
 * tinted by the actor's colour and parentAlpha.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;

public class CustomBgActor extends Actor {
    NinePatch bgs[] = new NinePatch[Constant.CUSTOMBGS.length];
    public CustomBgActor() {
        for(int i=0;i<Constant.CUSTOMBGS.length;i++){
            // The split of 1,1,0,0 keeps one-pixel left and right edges and stretches the middle
            // across the actor's width.
            bgs[i] = new NinePatch(Assets.getInstance().getCustomAtlas().findRegion(Constant.CUSTOMBGS[i]),1,1,0,0);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = batch.getColor().cpy();
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        // Each tile is 1280 high, and tile j of pass i starts at y + 1280·(j + 5i); for j = 1, i =
        // 2 that is y + 14080.
        for(int i=0;i<5;i++) {
            for (int j = 0; j < bgs.length; j++) {
                bgs[j].draw(batch, getX(), getY() + j*1280+ i * 1280*5, getWidth(), 1280);
            }
        }
        batch.setColor(color);
    }
}
