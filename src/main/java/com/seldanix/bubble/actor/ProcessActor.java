/*
 * Holds a progress value capped at 1, an acceleration and a speed, and draws by delegating to the
 * given DrawBg at the actor's position.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.seldanix.bubble.process.DrawBg;

public class ProcessActor extends Actor {

	//记录进度条的值
	float process=0;
	//加速度
	float acceleration=0;
	//初始移动速度
	float velocity=240;
	DrawBg drawBg;
	public ProcessActor(DrawBg drawBg) {
		super();
		this.drawBg=drawBg;
	}
	
	/**
	 * Resets progress and acceleration but keeps any speed set through setV.
	 */
	public void init(){
		setProcess(0);
		acceleration=0;
	}
	
	public void setProcess(float ps){
		process=ps;
		if(ps>=1){
			process=1;
		}
	}
	
	public void setV(float v){
		velocity=v;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		drawBg.drawBg(batch, getX(), getY());
	}
}
