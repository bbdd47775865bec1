/*
 * Draws the aiming guide as dots spaced 40 units apart along the bouncing shot path held by
 * GameScreen, tinted with the ready bubble's colour. setPoint rebuilds the dots segment by
 * segment, carrying leftover spacing across each bend, then shifts them forward by the distance
 * covered in delta through movePos. act slides each dot at a fixed speed and passes it to the next
 * segment once it goes past its target y. Dots are Pos objects recycled through a pool, and the
 * last segment ends at breakPoint rather than at its own end.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.util.MyMathUtils;

import java.util.ArrayList;

public class DrawLineActor extends Actor {
	//游戏界面
	private GameScreen gameSceen=null;
	//射线的点贴图
	private TextureRegion rayPointTr=Assets.getInstance().getGameAtlas().findRegion("dian1");
	//背景图
	private TextureRegion rayPointBgTr=Assets.getInstance().getGameAtlas().findRegion("dian");
	//泡泡颜色
	private Color color1 = new Color(0.9137255f, 0.15294118f, 0.11372549f, 1f);
	private Color color2 = new Color(0.5882353f, 0.09803922f, 0.8666667f, 1f);
	private Color color3 = new Color(0.12941177f, 0.45882353f, 0.9098039f, 1f);
	private Color color4 = new Color(0.12156863f, 0.9098039f, 0.31764707f, 1f);
	private Color color5 = new Color(0.94509804f, 0.67058825f, 0.14117648f, 1);
	private Color color6 = new Color(0.9529412f, 0.15294118f, 0.78039217f, 1f);
	/**
	 * Indexed by the ready bubble's colour number in draw, so that number must fall in 0 to 5.
	 */
	private Color[] colors = { color1,color2,color3,color4,color5,color6 };
	//两个点之间的间距
	private static final float lineInterval=40.0f;
	//线上的点
	private ArrayList<Pos> pos=new ArrayList<Pos>();
	//移动速度
	private final float speed=130;
	//断点
	private Vector2 breakPoint=new Vector2();
	//点的缓存池
	private Pool<Pos> posPool;
	
	public DrawLineActor(GameScreen gameSceen){
		super();
		this.gameSceen=gameSceen;
		posPool=new Pool<Pos>(){
			protected Pos newObject(){
				return new Pos();
			}
		};
	}
	
	/**
	 * 清楚缓存池
	 */
	public void clearPool(){
		// Returns every dot to the pool before emptying the list, so the next rebuild reuses them.
		for(int i=pos.size()-1;i>=0;--i){
			Pos ps=pos.get(i);
			posPool.free(ps);
		}
		pos.clear();
	}
	
	/**
	 * 重新设置点
	 * @param delta
	 */
	public void setPoint(float delta){
		clearPool();
		if(gameSceen.getPaths().size()>0){
			float vx=0;//新计算的点
			float vy=0;//新的顶点
			//上一段路径遗留到本段起点的偏移
			float intTemp=0;
			//记录所有路径的累计长度
			float DisTemp=0.0f;
			for(int i=0;i<gameSceen.getPaths().size();++i){
				//记录起点到下一个点之间的距离
				float Dis=0.0f;
				Vector2 start=gameSceen.getPaths().get(i).startPos;
				Vector2 end=gameSceen.getPaths().get(i).endPos;
				float angle=MyMathUtils.getAngle(end,start);
				// Measured from the start pushed forward by intTemp, the spacing left over from
				// the previous segment, so dots stay 40 apart across the bend.
				Dis=MyMathUtils.getDis(start.x+MathUtils.cosDeg(angle)*intTemp, start.y+MathUtils.sinDeg(angle)*intTemp, end.x, end.y);
				int endInt=MathUtils.floor(Dis/(float)lineInterval);
				if(i==gameSceen.getPaths().size()-1){
					// On the last segment a leftover over 30 adds a spacing: Dis 75 gives endInt
					// 1, remainder 35, so endInt becomes 2 and breakPoint lands 80 past the
					// shifted start.
					if(Dis%(float)lineInterval>lineInterval-10){
						endInt+=1;
					}
				}
				if(i==gameSceen.getPaths().size()-1){
					vx=start.x+MathUtils.cosDeg(angle)*intTemp+endInt*lineInterval*MathUtils.cosDeg(angle);
					vy=start.y+MathUtils.sinDeg(angle)*intTemp+endInt*lineInterval*MathUtils.sinDeg(angle);
					breakPoint.set(vx, vy);
					// Only endInt dots, at 0 up to endInt-1 spacings, so no dot sits on breakPoint
					// itself.
					for(int ii=0;ii<endInt;++ii){
						
						Pos ps=(Pos)posPool.obtain();
						ps.init(start.x+MathUtils.cosDeg(angle)*intTemp+ii*lineInterval*MathUtils.cosDeg(angle),
								start.y+MathUtils.sinDeg(angle)*intTemp+ii*lineInterval*MathUtils.sinDeg(angle),
								vx,vy,angle,i);
						pos.add(ps);
					}
					// Re-measured to breakPoint so the running total covers the rounded end.
					Dis=MyMathUtils.getDis(start.x+MathUtils.cosDeg(angle)*intTemp, start.y+MathUtils.sinDeg(angle)*intTemp, vx, vy);
				}else{
					// Inner segments get endInt+1 dots, at 0 through endInt spacings.
					for(int ii=0;ii<=endInt;++ii){
						Pos ps=(Pos)posPool.obtain();
						ps.init(start.x+MathUtils.cosDeg(angle)*intTemp+ii*lineInterval*MathUtils.cosDeg(angle),
								start.y+MathUtils.sinDeg(angle)*intTemp+ii*lineInterval*MathUtils.sinDeg(angle),
								end.x,end.y,angle,i);
						pos.add(ps);
					}
				}
				DisTemp+=intTemp+Dis;
				// Carry-over for the next segment: Dis 100 gives endInt 2, dots at 0, 40 and 80,
				// and intTemp 40-20=20, so the next dot falls 20 into the following segment.
				intTemp=lineInterval-(Dis-endInt*lineInterval);
			}
			movePos(delta,DisTemp);
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		float alpha=parentAlpha*getColor().a;
		int index=0;
		if(gameSceen!=null){
			if(gameSceen.getReadyBubble1()==null){
				return;
			}
			// Prop bubbles, whose type is not -1, use the first colour.
			if(gameSceen.getReadyBubble1().getPropType()==-1){
				index=gameSceen.getReadyBubble1().getColorType().getNumber();
			}
		}
		for (Pos ps:pos) {
			drawCircle(batch, ps.x, ps.y, colors[index], alpha);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		//点的运动
		for (int i = 0; i < pos.size(); i++) {
			Pos ps=pos.get(i);
			// When the next step would pass the target y the dot turns: its angle is mirrored
			// about the vertical, as off a wall, instead of being read from the next segment.
			if(ps.y+MathUtils.sinDeg(ps.angle)*speed*delta>ps.vy){
				ps.angle=180-ps.angle;
				// A dot on the last segment restarts at the first segment's start with that
				// segment's own angle; a one-segment path aims at breakPoint.
				if(ps.currentI>=gameSceen.getPaths().size()-1){
					ps.currentI=0;
					ps.x=gameSceen.getPaths().get(ps.currentI).startPos.x;
					ps.y=gameSceen.getPaths().get(ps.currentI).startPos.y;
					ps.angle=MyMathUtils.getAngle(gameSceen.getPaths().get(ps.currentI).endPos, gameSceen.getPaths().get(ps.currentI).startPos);
					if(ps.currentI==gameSceen.getPaths().size()-1){
						ps.vx=breakPoint.x;
						ps.vy=breakPoint.y;
					}else{
						ps.vx=gameSceen.getPaths().get(ps.currentI).endPos.x;
						ps.vy=gameSceen.getPaths().get(ps.currentI).endPos.y;	
					}
				}
				else{
					ps.currentI++;
					if(ps.currentI==gameSceen.getPaths().size()-1){
						ps.vx=breakPoint.x;
						ps.vy=breakPoint.y;
					}else{
						ps.vx=gameSceen.getPaths().get(ps.currentI).endPos.x;
						ps.vy=gameSceen.getPaths().get(ps.currentI).endPos.y;
					}
				}
			}
			ps.x+=MathUtils.cosDeg(ps.angle)*speed*delta;
			ps.y+=speed*MathUtils.sinDeg(ps.angle)*delta;
		}
	}

	private void movePos(float delta,float distTemp){
		// Zero delta leaves the freshly built dots where setPoint put them.
		if(delta==0)return;
		float y=speed*delta;
		// Removes whole laps of the path: total 200 and delta 2 give 260, one lap comes off,
		// leaving 60.
		if(y>=distTemp){
			y-=distTemp*MathUtils.floor(y/distTemp);
		}
		float andY=breakPoint.y;
		float startY=gameSceen.getPaths().get(0).startPos.y;
		for(Pos ps:pos){
			// Only the new y is moved; a dot past breakPoint's y continues from the first
			// segment's start y by the overshoot.
			float r=ps.y+MathUtils.sinDeg(ps.angle)*y;
			if(r>andY){
				r=r-andY+startY;
			}
			int t=findIndex(r);
			float dy=r-gameSceen.getPaths().get(t).startPos.y;
			float a=MyMathUtils.getAngle(gameSceen.getPaths().get(t).endPos,gameSceen.getPaths().get(t).startPos);
			// x is rebuilt on the found segment from the rise: dy divided by the tangent of the
			// segment's angle.
			ps.x=gameSceen.getPaths().get(t).startPos.x+(float)(dy/Math.tan(Math.toRadians(a)));
			ps.y=gameSceen.getPaths().get(t).startPos.y+dy;
			if(t==gameSceen.getPaths().size()-1){
				ps.vx=breakPoint.x;
				ps.vy=breakPoint.y;
			}else{
				ps.vx=gameSceen.getPaths().get(t).endPos.x;
				ps.vy=gameSceen.getPaths().get(t).endPos.y;
			}
			ps.currentI=t;
			ps.angle=a;
		}
	}
	
	/**
	 * Binary search for the segment whose y range holds y, treating segments as ordered by rising
	 * y; ranges 0-100, 100-250, 250-400 and y 300: mid 1 answers 1, min becomes 2, the loop ends
	 * and 2 is returned.
	 */
	int findIndex(float y){
		@SuppressWarnings("unchecked")
		ArrayList<PathInfo> infos=(ArrayList<PathInfo>)gameSceen.getPaths();
		int min=0,max=infos.size()-1,mid=0;
		while(min<max){
			mid=(min+max)/2;
			if(comparePath(y,infos.get(mid))==1){
				min=mid+1;
			}
			else if(comparePath(y,infos.get(mid))==-1){
				max=mid-1;
			}else{
				return mid;
			}
		}
		return min;
	}
	
	/**
	 * Returns -1 below the start y, 1 above the end y, 0 inside with both bounds included.
	 */
	int comparePath(float y,PathInfo info){
		if(y<info.startPos.y){
			return -1;
		}
		if(y>info.endPos.y){
			return 1;
		}
		return 0;
	}

	private void drawCircle(Batch batch, float x, float y, Color color, float alpha){
		drawCircleBg(batch, rayPointBgTr, x, y);
		drawCircleC(batch, rayPointTr, x, y, color, alpha);
	}
	
	private void drawCircleC(Batch batch, TextureRegion bg, float x, float y, Color color, float alpha) {
		// The batch colour is copied and restored so the tint does not carry into later draws.
		Color c = batch.getColor().cpy();
		batch.setColor(color.r, color.g, color.b, color.a * alpha);
		float startX = x - bg.getRegionWidth() / 2f;
		float startY = y - bg.getRegionHeight() / 2f;
		// The region is centred on (x, y) and scaled and rotated about its centre plus the actor's
		// origin.
		batch.draw(bg, startX, startY, getOriginX() + bg.getRegionWidth() / 2f, getOriginY() + bg.getRegionHeight() / 2f,
				bg.getRegionWidth(), bg.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
		batch.setColor(c);
	}

	private void drawCircleBg(Batch batch, TextureRegion bg, float x, float y) {
		Color c = batch.getColor().cpy();
		// The backing dot uses the actor's own colour, without the bubble tint or parentAlpha.
		batch.setColor(getColor());
		float startX = x - bg.getRegionWidth() / 2f;
		float startY = y - bg.getRegionHeight() / 2f;
		batch.draw(bg, startX, startY, getOriginX() + bg.getRegionWidth() / 2f, getOriginY() + bg.getRegionHeight() / 2f,
				bg.getRegionWidth(), bg.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
		batch.setColor(c);
	}

	/**
	 * Draws a textured line by repeating the region along it, rotated about the line's midpoint by
	 * the angle of the start-minus-end vector.
	 */
	private void drawStaticLine(Batch batch, TextureRegion bg, float startX, float startY, float endX, float endY,
			Color color, float alpha) {

		Color c = batch.getColor().cpy();
		batch.setColor(color.r, color.g, color.b, color.a * alpha);
		Vector2 vct = new Vector2(startX, startY).sub(endX, endY);
		float width = vct.len();
		float angel = vct.angle();

		float w = bg.getRegionHeight();

		float centerX = (startX + endX) / 2 - width / 2;
		float centerY = (startY + endY) / 2 - w / 2;

		float halfH = bg.getRegionHeight() / 2;
		// Whole tiles, then one cropped piece: width 100 with a 30-wide region gives 3 tiles and a
		// final piece 11 wide; each piece is one unit wider to overlap the next.
		int num = (int) (width / bg.getRegionWidth());
		for (int i = 0; i < num; ++i) {

			// Each tile's origin points back to the line's centre so all tiles rotate as one
			// strip.
			batch.draw(bg, centerX + i * bg.getRegionWidth(), centerY, width / 2 - i * bg.getRegionWidth(), halfH,
					bg.getRegionWidth() + 1, w, getScaleX(), getScaleY(), angel);
		}

		batch.draw(new TextureRegion(bg, 0, 0, (int) (width - num * bg.getRegionWidth() + 1), (int) w),
				centerX + num * bg.getRegionWidth(), centerY, width / 2 - num * bg.getRegionWidth(), halfH,
				width - num * bg.getRegionWidth() + 1, w, getScaleX(), getScaleY(), angel);
		batch.setColor(c);

	}
	
	/**
	 * One dot: position, heading in degrees, the point whose y ends its current run, and the index
	 * of its path segment.
	 */
	static class Pos implements Pool.Poolable{
		float angle;
		float x;//当前点的坐标
		float y;
		float vx;//当前点的前一个拐点
		float vy;
		int currentI;//表示当前所在的点对象
		
		public void init(float x,float y,float vx,float vy,float angle,int currentI){
			this.x=x;
			this.y=y;
			this.vx=vx;
			this.vy=vy;
			this.angle=angle;
			this.currentI=currentI;
		}

		@Override
		public void reset() {
			x=0;
			y=0;
			vx=0;
			vy=0;
			angle=0;
			currentI=0;
		}
	}
	
}
