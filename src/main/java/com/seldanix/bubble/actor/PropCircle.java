/*
 * Pooled grid cell on the bubble board, shown through a spine animation, recording its row and
 * column, whether a bubble occupies it and its processing order.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.utils.Pool;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.spine.MySpineActor;

public class PropCircle extends MySpineActor implements Pool.Poolable{
	public final static float r = 32.5f;
	public final static float left = 2.5f;
	//行
	private int h;
	//列
	private int l;
	//该值表明该节点是被有被泡泡占用
	private boolean isHaveBall = false;
	//对特殊属性的合成地点处理顺序  
	private int dealOrder = 0;
	
	public PropCircle() {
		super(BubbleGame.getRender(),"spine/tsxc.json");
		setVisible(false);
	}

	public int getDealOrder() {
		return dealOrder;
	}

	public void setDealOrder(int dealOrder) {
		this.dealOrder = dealOrder;
	}
	
	/**
	 * Indexes a fixed skin table, so num must be 0 to 7; the skin and looping animation restart
	 * only when the skin changes.
	 */
	public void setSpecialNum(int num){
		//合法性校验
		if(num<0)return;
		final String[] n={"hong","zi","qing","lv","huang","lan","fen","bai"};
		if(getSkeleton().getSkin()!=null&&getSkeleton().getSkin().getName().equals(n[num])){
			return;
		}
		getSkeleton().setSkin(n[num]);
		setAnimation("animation", true);
	}

	public boolean isHaveBall() {
		return isHaveBall;
	}

	public void setHaveBall(boolean isHaveBall) {
		this.isHaveBall = isHaveBall;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public int getL() {
		return l;
	}

	public void setL(int l) {
		this.l = l;
	}

	public void setHLPos(int row, int c,float top) {
		h=row;
		l=c;
		// Odd rows shift right by one radius and rows sit 22.5 apart: row 0 column 0 lands at x
		// 35, row 1 column 0 at x 67.5, y top-55.
		float px = row % 2 == 0 ? c * 2 * r + left + r : c * 2 * r + left + 2 * r;
		float py = top - r - 2 * row * r / 2 + row * 10;
		setPosition(px, py);
	}

	@Override
	public void reset() {
		setVisible(false);
		isHaveBall=false;
		dealOrder=0;
	}

}
