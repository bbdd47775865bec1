/*
 * Click callback base whose touch hooks do nothing until a subclass overrides them.
 */
package com.seldanix.bubble.util;

/**
 * UI鼠标点击事件
 */
public class MyClickEvent{

	//背景皮肤
	public String skinName = "2";
	//对点击事件的调用
	public void touchDown(){
	};
	public void touchUp(){
		
	};
	public void touchCanel(){
		
	};
}
