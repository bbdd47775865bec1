/*
 * Keeps one round's scoring state: total and last pop and drop scores with their screen positions,
 * crown flags, combo counters and prop type. switchMark gives the points for one bubble. The two
 * multiplier lookups index fixed tables by the current combo and clamp to the last entry. init
 * resets the per-round counters and flags.
 */
package com.seldanix.bubble.level;

import com.seldanix.bubble.LevelInfo;

public class Mark {//分数类，包括不同添加方式，分值。
	public final int FREERADIONUM =7;
	public final int FREEBOOMNUM =20;
	public int freeRadioNum =0;
	public int freeBoomNum=0;
	public final int WINMark  =500;
	private final int ENMark =10;
	private final int DNMark =20;
	private final int ESMark =50;
	private final int DSMark =50;
	public float popX=0, popY=0, dropX=0, dropY=0;
	public boolean isShowPop=false;
	public boolean isShowRadioFull=false;
	boolean isFail;
	public int score=0;
	public int popScore=0;
	public int dropScore=0;
	public int crownNum=0;
	public boolean oneCrown=false;
	public boolean twoCrown=false;
	public boolean threeCrown=false;
	public int addOrSubNum =0;
	private int popCombo=0;
	public int dropCombo=0;
	public int[] popComboMultiple ={0,1,2,3,4,5,6,7,8,9,10};//消除连击数
	public int[] dropComboMultiple ={2,4,6};//下落连击数
	public int propType=-1;
	public boolean dropFlag=false;
	/**
	 * Does not reset popScore, dropScore, the pop and drop positions or isShowPop. clearDrop
	 * covers the drop fields.
	 */
	public void init() {
		score=0;
		crownNum=0;
		popCombo=0;
		dropCombo=0;
		freeRadioNum=0;
		addOrSubNum=0;
		freeBoomNum=0;
		isShowRadioFull=false;
		oneCrown=false;
		twoCrown=false;
		threeCrown=false;
		propType=-1;
		isFail=false;
		dropFlag=false;
	}

	public boolean isFail() {
		return isFail;
	}

	public void setFail(boolean fail) {
		isFail = fail;
	}

	public void clearDrop() {
		dropScore=0;
		dropX=0;
		dropY=0;
	}
	public void setDrop(int s, float x, float y) {
		dropScore=s;
		dropX=x;
		dropY=y;
	}
	public int getFreeRadioNum() {
		return freeRadioNum;
	}
	/**
	 * Both counters rise together. clearPopCombo resets only popCombo, so freeRadioNum keeps
	 * counting until clearFreeRadioNum.
	 */
	public void addPopCombo(){
		popCombo++;
		freeRadioNum++;

	}
	public void clearPopCombo(){
		popCombo=0;
	}

	public void clearFreeRadioNum() {freeRadioNum=0;}

	public void clearFreeBoomNum() {freeBoomNum=0;}


	public int getPopCombo() {
		return popCombo;
	}

	/**
	 * popCombo 3 gives 3, and any popCombo of 11 or more gives 10.
	 */
	public int getPopMarkMutiple(){
		if (popCombo>=popComboMultiple.length){
			return popComboMultiple[popComboMultiple.length-1];
		}else {
			return popComboMultiple[popCombo];
		}
	}
	/**
	 * dropCombo 0 gives 2, 1 gives 4, and 2 or more gives 6.
	 */
	public int getDropMarkMutiple(){
		if (dropCombo>=dropComboMultiple.length){
			return dropComboMultiple[dropComboMultiple.length-1];
		}else {
			return dropComboMultiple[dropCombo];
		}
	}
	/**
	 * A colour number below 6 counts as ordinary. A popped bubble scores 10 if ordinary and 50
	 * otherwise, including a null colour. A dropped bubble scores 20 if ordinary and 50 otherwise.
	 */
	public int switchMark(LevelInfo.ColorType color,boolean pop){
		boolean en=color!=null&&color.getNumber()<6;
		if (pop&&en){
			return ENMark;
		}
		else if (pop){
			return ESMark;
		}else {
			if (en){
				return DNMark;
			}
		}
		return DSMark;
	}
}
