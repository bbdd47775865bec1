/*
 * Draws a trail through the points fed to setPoint, kept in a TailArray; the stage's batch must be
 * a PolygonSpriteBatch or the cast in draw fails.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.seldanix.bubble.util.TailArray;

public class TailActor extends Actor {
	TailArray tailArray=new TailArray();
	public void setPoint(Vector2 vec){
		tailArray.setTailArray(vec);
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		tailArray.draw((PolygonSpriteBatch)batch);
	}
	
	public void clearTailArray(){
		tailArray.clear();
	}
}
