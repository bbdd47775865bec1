/*
 * Builds a nine-patch with one-pixel borders from white.png, which must already be loaded in the
 * asset manager; drawing defers to the base Actor.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.seldanix.bubble.assets.Assets;

public class TestActor extends Actor {
	NinePatch ninePatch=new NinePatch(Assets.getManager().get("white.png", Texture.class),1,1,1,1);
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
