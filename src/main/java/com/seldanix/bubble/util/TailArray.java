/*
 * Keeps a short history of distinct positions and draws it as a strip of quads textured with a
 * white image, each quad spanning two consecutive points. setTailArray is fed one position per
 * update. draw walks the history from newest to oldest, and drawTexture builds one quad per pair
 * of points, reusing the fields up and down so that each quad's start edge equals the previous
 * quad's end edge. dispose nulls the list and the last position, so it must be the final call on
 * an instance.
 */
package com.seldanix.bubble.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * 尾迹基类  
 */
public class TailArray {

	/**
	 * Maximum number of points kept; once the list is full, each new point evicts the oldest.
	 */
	private int length = 15;//保存点长度
	private final float width = 20f;//线宽
	private Vector2 oldPosition;//上次保存的点的位置
	private ArrayList<Vector2> tailArray;
	private Texture texture;
	/**临时变量**/
	private Vector2 up = new Vector2(0,0);
	private Vector2 down = new Vector2(0,0);
	Color tailColor = new Color(255, 255, 255, 0.3f);
	
	public TailArray() {
		init();
	}
	
	private void init() {
		tailArray = new ArrayList<Vector2>();
		oldPosition = new Vector2();
		texture = new Texture("white.png");
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	
	/**
	 * 设置尾迹集合
	 * @param position 点信息
	 */
	public void setTailArray(Vector2 position) {
		// oldPosition starts at the origin, so a first position of exactly (0,0) is skipped as a
		// repeat.
		if (oldPosition.x == position.x && position.y == oldPosition.y) {//同一个坐标点不记录
			return;
		}
		// When the list is full, removing the oldest point before the add keeps the count at
		// length.
		if (!tailArray.isEmpty() && tailArray.size() >= length) {
			tailArray.remove(0);
		}
		oldPosition.set(position);
		// Stores a copy, so later changes to the caller's vector don't move the stored point.
		tailArray.add(new Vector2(position));
	}
	
	/**
	 * Copies the end edge saved by the previous drawTexture call into the given vectors.
	 */
	private void getArray(Vector2 up, Vector2 down) {
		up.set(this.up);
		down.set(this.down);
	}
	
	/**
	 * 绘制尾迹
	 * @param batch
	 */
	public void draw(PolygonSpriteBatch batch) {
		// Zeroing these marks the next drawTexture call as the first of this pass, so the strip
		// starts at the newest point.
		up.set(0,0);
		down.set(0,0);
		// With n points this draws n-1 quads, and nothing when there are fewer than two points.
		for (int j = tailArray.size() - 1; j >= 0; j--) {
			if (j-1>=0) {
				Vector2 position1 = tailArray.get(j);
				Vector2 position2 = tailArray.get(j-1);
				
				Color c = tailColor;
				// The batch tint is saved here and restored after the quad, so later draws keep
				// their own color.
				Color color = batch.getColor().cpy();
				batch.setColor(c);
				
				float[] values = drawTexture(position1, position2, j, c);
				batch.draw(texture, values, 0, values.length);
				
				batch.setColor(color);	
			}
		}
	}
	
	private float[] drawTexture(final Vector2 p1, final Vector2 p2, int k,Color color) {
		// 垂直于 p1->p2 的单位向量
		Vector2 slope = new Vector2(p2.y-p1.y, p1.x-p2.x);
		slope.nor();
		// The half-width grows with the newer point's index. With length 15, index 14 gives
		// 14*10/14 = 10 and index 1 gives about 0.71, so the strip tapers toward the oldest point.
		float z = (float)k*10f/(float)(length-1);
		float mx = slope.x*z;
		float my = slope.y*z;
		
		Vector2 upVertex;
		Vector2 downVertex;
		// Both saved corners still at zero means this is the first quad since draw reset them.
		if (up.epsilonEquals(0,0) && down.epsilonEquals(0,0)) {//判断是否是第一次调用
			upVertex = new Vector2(p1.x + mx, p1.y + my);
			downVertex = new Vector2(p1.x - mx, p1.y - my);
		} else {
			upVertex = new Vector2();
			downVertex = new Vector2();
			getArray(upVertex,downVertex);//获得上一次调用此方法记录的点
		}
		
		// This end edge is saved and becomes the next quad's start edge, so adjacent quads share
		// corners without gaps.
		Vector2 upVertex1 = new Vector2(p2.x + mx, p2.y + my);
		Vector2 downVertex1 = new Vector2(p2.x - mx, p2.y - my);
		
		up.set(upVertex1);//记录点
		down.set(downVertex1);
		
		// Four vertices of five floats each (x, y, packed color, u, v), ordered around the quad so
		// the whole texture maps across the segment.
		return new float[] {
			upVertex.x, upVertex.y, color.toFloatBits(), 0, 0,//左上角
			upVertex1.x, upVertex1.y, color.toFloatBits(), 1, 0,//右上角
			downVertex1.x, downVertex1.y, color.toFloatBits(), 1, 1,//右下角
			downVertex.x, downVertex.y, color.toFloatBits(), 0, 1};//左下角
	}

	/**
	 * 设置尾迹集合的长度
	 * @param length
	 */
	public void setLength(int length) {
		// Negative lengths are ignored and the old length is kept.
		if(length < 0) {
			return;
		}
		this.length = length;
	}
	
	/**
	 * 获得尾迹集合的长度
	 * @return
	 */
	public int getLength() {
		return this.length;
	}
	
	public void dispose() {
		if (null != tailArray) {
			tailArray.clear();
			tailArray = null;
		}
		if (null != oldPosition) {
			oldPosition = null;
		}
		if (null != texture) {
			// Frees the texture's GPU memory, which is not reclaimed by garbage collection.
			texture.dispose();
			texture = null;
		}
	}
	
	public void clear() {
		if (null != tailArray) {
			tailArray.clear();
		}
		// After this, a next position of exactly (0,0) is skipped as a repeat.
		oldPosition.set(0, 0);
	}
	
}
