/*
 * Holds one level's bubble list, colour set, star thresholds, ball count and queue of preset
 * balls, and converts the level to and from LevelInfo protobuf messages. loadLevel first reads the
 * level's row from levels.csv for the thresholds and balls, then parses the binary Level file from
 * internal assets and rebuilds the Bubble objects. It then replaces the first threshold with a
 * score computed from the bubble colours. saveLevel writes only the bubbles and colours, to a
 * local file named after the level number.
 */
package com.seldanix.bubble.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.seldanix.bubble.LevelInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public class Level {
	private int levelNum;
	private int[] startMark;//1分星的值 2分星的值 3分星的值
	private ArrayList<LevelInfo.ColorType> allColor = new ArrayList<LevelInfo.ColorType>();
	private LinkedList<Bubble> bubbles=new LinkedList<Bubble>();
	private int ballNum;
	private LinkedList<Integer> readyBalls;
	public Level(int levelNum, int ballNum, int[] startMark, LinkedList<Integer> readyBalls, LinkedList<Bubble> bubbles, ArrayList<LevelInfo.ColorType> allcolor){
		this.bubbles=bubbles;
		this.levelNum=levelNum;
		this.allColor=allcolor;
		this.startMark=startMark;
		this.ballNum=ballNum;
		this.readyBalls=readyBalls;
	}
	public ArrayList<LevelInfo.ColorType> getAllColor() {
		return allColor;
	}
	public void setAllColor(ArrayList<LevelInfo.ColorType> allColor) {
		this.allColor = allColor;
	}
	public int getLevelNum() {
		return levelNum;
	}
	public void setLevelNum(int levelNum) {
		this.levelNum = levelNum;
	}
	public LinkedList<Integer> getReadyBalls() {
		return readyBalls;
	}
	public int[] getStartMark() {
		return startMark;
	}
	public LinkedList<Bubble> getBubbles() {
		return bubbles;
	}
	public void setBubbles(LinkedList<Bubble> bubbles) {
		this.bubbles = bubbles;
	}
	/**
	 * Uses 1-based indexing: i = 1 returns startMark[0], and i = 0 or 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getStartMark(int i) {
		return startMark[i-1];
	}
	public void setStartMark(int[] startMark) {
		this.startMark = startMark;
	}

	public int getBallNum() {
		return ballNum;
	}


	public static void saveLevel(Level level){
		// Thresholds, ball count and ready balls are not written. A saved file therefore restores
		// bubbles and colours only.
		LevelInfo.Level.Builder levels=LevelInfo.Level.newBuilder();
		LevelInfo.Bubble.Builder lb;
		for (Bubble bubble : level.getBubbles()){
			lb=LevelInfo.Bubble.newBuilder();
			lb.setColorType(bubble.getColor());
			lb.setH(bubble.getH());
			lb.setL(bubble.getL());
			lb.setIsChangeColor(bubble.isChangeColor());
			lb.setIsSubOrAdd(bubble.getIsSubOrAdd());
			lb.setGhostType(bubble.getGhostType());
			lb.setWoodNum(bubble.getWoodNum());
			lb.setIsHoleShow(bubble.isHoleShow());
			levels.addBubble(lb.build());
		}
		for (int i=0;i<level.getAllColor().size();i++){
			levels.addAllColorType(level.getAllColor().get(i));
		}

		OutputStream fos=null;
		try {
			// Writes to "Level<n>" in the process working directory, while loadLevel reads path +
			// "Level<n>" from internal files. I/O errors are printed and swallowed, and errors on
			// close are ignored.
			fos=new BufferedOutputStream(new FileOutputStream(new File("Level"+level.getLevelNum())));
			levels.build().writeTo(fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(fos!=null)
					fos.close();
			} catch (IOException e) {
			}
		}
		
	}

	public static Level loadLevel(String path , int levelNum) {//从文件中读出protobuffer，然后与内存中的对象对应起来
		int[] startMark = new int[3];
		LinkedList<Integer> readyBalls = new LinkedList<Integer>();
		// Runs outside the try block. A malformed CSV row therefore throws to the caller instead
		// of producing null.
		int ballNum = loadStarMark(path,levelNum,startMark,readyBalls);

		InputStream bi=null;
		try {
			FileHandle handle = Gdx.files.internal(path+"Level"+levelNum);
			// A missing level file makes the method return null.
			if(handle.exists()){
				bi = handle.read();
			}

			if (bi==null){
				return null;
			}

			LevelInfo.Level levels=LevelInfo.Level.parseFrom(bi);
			LevelInfo.Bubble lb;
			Bubble bubble;
			LevelInfo.ColorType cType;
			LinkedList<Bubble> bubbles=new LinkedList<Bubble>();
			ArrayList<LevelInfo.ColorType> allcolor=new ArrayList<LevelInfo.ColorType>();
			for (int i=0;i<levels.getBubbleCount();i++){
				lb= levels.getBubble(i);
				bubble=new Bubble(lb.getH(),lb.getL(),lb.getColorType());
				bubble.setChangeColor(lb.getIsChangeColor());
				bubble.setGhostType(lb.getGhostType());
				bubble.setHoleShow(lb.getIsHoleShow());
				bubble.setIsSubOrAdd(lb.getIsSubOrAdd());
				bubble.setWoodNum(lb.getWoodNum());
				bubbles.add(bubble);
			}
			for (int i=0;i<levels.getAllColorTypeCount();i++){
				cType = levels.getAllColorType(i);
				allcolor.add(cType);
			}
			// Overwrites the first threshold that was just read from the CSV.
			calcLevelMark(bubbles,startMark);
			return new Level(levelNum, ballNum, startMark,readyBalls, bubbles,allcolor);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}finally{
			try {
				if (bi!=null){
					bi.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Adds 10 for each bubble whose colour number is below 6 and 20 for any other colour, and
	 * skips bubbles with no colour. For example, colour numbers 1, 2 and 7 plus one null give 10 +
	 * 10 + 20 = 40. Only startMark[0] is written.
	 */
	static void calcLevelMark(LinkedList<Bubble> bubbles,int[] startMark) {
		int eMark=10;
		int dMark=20;
		int markSum=0;
		for (Bubble bubble:bubbles){
			LevelInfo.ColorType color=bubble.getColor();
			if (color==null){
				continue;
			}
			if (color.getNumber() < 6){
				markSum+=eMark;
			}else {
				markSum+=dMark;
			}
		}
		startMark[0] = markSum;
	}
	/**
	 * Uses levelNum directly as the row index. When the row does not exist, startMark and
	 * readyBalls stay untouched and 0 is returned. For example, the row "x,100,200,300,30,2,1,3"
	 * gives thresholds 100, 200 and 300, a ball count of 30, and ready balls [1, 3]. Non-numeric
	 * cells throw NumberFormatException, and too few columns throw ArrayIndexOutOfBoundsException.
	 */
	static int loadStarMark(String path , int levelNum, int[] startMark, LinkedList<Integer> readyBalls){
		FileHandle handle = Gdx.files.internal(path + "levels.csv");
		String str = handle.readString("UTF-8");
		// 替换掉所有的换行问题
		str = str.replace("\r\n", "\n");
		int ballNum=0;
		// 利用换行符分割
		String[] row = str.split("\n");
		if(levelNum < row.length){
			String[] line = row[levelNum].split(",");
			// 第二列到第四列为分数 第五列为泡泡的个数 第六列为之后列表的长度
			startMark[0] = Integer.valueOf(line[1]);
			startMark[1] = Integer.valueOf(line[2]);
			startMark[2] = Integer.valueOf(line[3]);
			ballNum = Integer.valueOf(line[4]);
			int ballSum = Integer.valueOf(line[5]);
			for (int i=0;i<ballSum;i++){
				readyBalls.add(Integer.valueOf(line[6+i]));
			}
		}
		return ballNum;
	}
}
