package com.seldanix.bubble.util;

import com.badlogic.gdx.math.Vector2;

public class MyMathUtils {

	/**
	 * 求两点之间的距离
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @return
	 */
	public static float getDis(float x0,float y0,float x1,float y1){
		return (float)Math.sqrt((x0-x1)*(x0-x1)+(y0-y1)*(y0-y1)); 
	}
	
	/**
	 * 获得两点之间的角度
	 * @param p0
	 * @param p1
	 * @return
	 */
	public static float getAngle(Vector2 p0,Vector2 p1){//p0-p1的角度
		// 57.295776 is 180/π. atan2 gives -180..180 degrees, measured from p1 toward p0.
		float angle=(float)Math.atan2((p0.y-p1.y), (p0.x-p1.x))*57.295776f;
		// Negative angles are shifted so results fall in 0..360.
		if(angle<0){
		    angle+=360;
		}
		return angle;
	}
	
	public static float conversionPoint(float f){
		float tempNum = f;
		// Rounds to two decimals, e.g. 3.14159 → 314.159 → 314 → 3.14.
		tempNum=(float)(Math.round(tempNum*100.0f))/100.0f;
		return tempNum; 
	}
}
