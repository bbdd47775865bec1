/*
 * Stores coins, per-prop counts, per-level high scores, per-level first-start and first-win flags,
 * and an ad-free time in the "gameData" preferences store. Per-item keys are built in one shared
 * StringBuilder by appending the id to a prefix: prop 3 uses propNum3, and level 12's high score
 * uses HighScore12. Each keyed method empties the builder before appending, so no earlier key text
 * carries over.
 */
package com.seldanix.bubble.dataStore;

public class GameData extends BaseDataStore{
	
	private static final String PREFS_NAME = "gameData";
	private static final String KEY_COINNUM = "coin";
	private static final String KEY_PROPNUM = "propNum";
	private static final String KEY_HIGHSCORE = "HighScore";
	private static final String KEY_LEVELFIRST_START = "levelstartfirst";
	private static final String KEY_LEVELFIRST_WIN = "levelwinfirst";
	private static final String KEY_NOADTIME = "noAdTime";

	public GameData(){
		super(PREFS_NAME);
	}
	

    
    public long getCoinNum(){
    	// A fresh store starts with 150 coins.
    	return getLong(KEY_COINNUM, 150);
    }
    
    public void setCoinNum(long coinNum){
    	putLong(KEY_COINNUM, coinNum);
    }

    /**
     * Shared scratch buffer for every keyed method. It is package-private, so other classes in
     * this package can reach it.
     */
    StringBuilder stringBuilder = new StringBuilder();
    
    public void setPropNum(int propId, int num){
        stringBuilder.delete(0, stringBuilder.length());
        putInt(stringBuilder.append(KEY_PROPNUM).append(propId).toString(), num);
    }
    
    public int getPropNum(int propId){
        stringBuilder.delete(0, stringBuilder.length());
        return getInt(stringBuilder.append(KEY_PROPNUM).append(propId).toString(), 0);
    }
    
    public void setHighScore(int levelId, int score){
        stringBuilder.delete(0, stringBuilder.length());
    	putInt(stringBuilder.append(KEY_HIGHSCORE).append(levelId).toString(), score);
    }

    public int getHighScore(int levelId){
        stringBuilder.delete(0, stringBuilder.length());
    	return getInt(stringBuilder.append(KEY_HIGHSCORE).append(levelId).toString(), 0);
    }
    
    public void setlevelStartFirst(int levelId, boolean first){
        stringBuilder.delete(0, stringBuilder.length());
    	putBoolean(stringBuilder.append(KEY_LEVELFIRST_START).append(levelId).toString(), first);
    }
    
    public boolean getlevelStartFirst(int levelId){
        stringBuilder.delete(0, stringBuilder.length());
    	// Defaults to true, so a level with nothing stored counts as a first start until false is
    	// saved.
    	return getBoolean(stringBuilder.append(KEY_LEVELFIRST_START).append(levelId).toString(), true);
    }
    
    public void setlevelWinFirst(int levelId, boolean first){
        stringBuilder.delete(0, stringBuilder.length());
    	putBoolean(stringBuilder.append(KEY_LEVELFIRST_WIN).append(levelId).toString(), first);
    }
    
    public boolean getlevelWinFirst(int levelId){
        stringBuilder.delete(0, stringBuilder.length());
    	// Same default as the start flag: true until setlevelWinFirst stores false.
    	return getBoolean(stringBuilder.append(KEY_LEVELFIRST_WIN).append(levelId).toString(), true);
    }

    public void setNoAdTime(long time){
        putLong(KEY_NOADTIME, time);
    }

    public long getNoAdTime(){
        // Returns 0 when nothing is stored.
        return getLong(KEY_NOADTIME, 0);
    }
}
