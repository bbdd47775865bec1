/*
 * Holds the mutable state of one bubble in a level: its h and l values, its colour, a ghost type,
 * a wood count, change-colour, hole and add/sub markers, and a red-packet flag. Level copies every
 * field except the red-packet flag to and from LevelInfo.Bubble messages.
 */
package com.seldanix.bubble.level;

import com.seldanix.bubble.LevelInfo;

public class Bubble {
	private LevelInfo.ColorType color;
	private int ghostType=0;
	private boolean isChangeColor=false;
	private boolean isHoleShow=false;
	/**
	 * Set only through setRedPacket. Level's save and load never touch it, so it always starts
	 * false on a loaded bubble.
	 */
	private boolean _hasRedPacket;
	/**
	 * Defaults to 2. loadLevel overwrites it with the stored value.
	 */
	private int woodNum=2;
	private int h;
	private int l;
	private int isSubOrAdd=0;

	public Bubble(int h, int l, LevelInfo.ColorType color){
		this.h=h;
		this.l=l;
		this.color =color;
		_hasRedPacket=false;
	}
	public void setWoodNum(int woodNum) {
		this.woodNum = woodNum;
	}
	public int getWoodNum() {
		return woodNum;
	}
	public int getGhostType() {
		return ghostType;
	}

	public void setGhostType(int ghostType) {
		this.ghostType = ghostType;
	}

	public boolean isChangeColor() {
		return isChangeColor;
	}
	public void setChangeColor(boolean changeColor) {
		isChangeColor = changeColor;
	}

	public boolean isHoleShow() {
		return isHoleShow;
	}

	public void setHoleShow(boolean holeShow) {
		isHoleShow = holeShow;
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
	public LevelInfo.ColorType getColor() {
		return color;
	}
	public void setColor(LevelInfo.ColorType color) {
		this.color = color;
	}
	public int getIsSubOrAdd() {
		return isSubOrAdd;
	}
	public void setIsSubOrAdd(int isSubOrAdd) {
		this.isSubOrAdd = isSubOrAdd;
	}

	public void setRedPacket(boolean hasRedPacket) {
		this._hasRedPacket = hasRedPacket;
	}

	public boolean hasRedPacket(){return _hasRedPacket;}
}
