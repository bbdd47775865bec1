/*
 * Fixed-size group that shows a centred looping spine animation and draws its children clipped to
 * its own rectangle, tinted with the group's colour times parentAlpha.
 */
package com.seldanix.bubble.myGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.spine.MySpineActor;

public class ClipGroup extends Group{
	
	public ClipGroup(float w, float h){
		setSize(w, h);
		MySpineActor netBg = new MySpineActor(BubbleGame.getRender(),"spine/guangquan.json");
		netBg.setAnimation("animation");
		netBg.setPosition(getWidth()/2, getHeight()/2,Align.center);
		addActor(netBg);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = batch.getColor().cpy();
		// Flushing before the tint and scissor change keeps sprites already queued from being
		// clipped or tinted; the copied colour is put back after drawing.
		batch.flush();
		batch.setColor(getColor().r,getColor().g,getColor().b,getColor().a*parentAlpha);
		// clipBegin returns false for an empty clip area, and then nothing is drawn and clipEnd is
		// not needed.
		if(clipBegin(getX(),getY(),getWidth(),getHeight())){
			super.draw(batch, parentAlpha);
			clipEnd();
		}
		batch.setColor(color);
	}

}
