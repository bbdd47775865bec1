/*
 * Tracks a no-ad period for new players, counted as time played, and then spaces interstitial ads
 * at least 15 seconds apart. update must be called over and over while the game runs. During the
 * no-ad period it adds up the time between calls. Once the period has passed, it starts the
 * interval timer. checkShowInterstitial reads that timer and restarts it each time it says yes.
 * init loads the saved played time from the game data, and pause writes it back, so init must run
 * before the first update.
 */
package com.seldanix.bubble.ad;

import com.seldanix.bubble.game.BubbleGame;

public class AdHelper {

    private static final long DAY_1_NO_AD_TIME = 60 * 1000L;	// 新玩家开局1分钟内不显示插屏广告
    private static final long AD_TIME = 15 * 1000L;	// 插屏广告最小间隔 15s

    /**
     * Wall-clock millis when the interstitial interval last restarted; stays 0 until
     * setBeginTimestart runs.
     */
    long beginTime = 0;
    boolean isTimeStart = false;// 广告间隔计时状态
    private long day1PlayedTime;	// 新玩家开局游戏阶段时长
    /**
     * Time of the previous update during the no-ad period; 0 means no previous call, so the first
     * call only records the time.
     */
    private long updateTime;

    BubbleGame game;

    public AdHelper(BubbleGame game){
        this.game = game;
    }

    public void init(){
        day1PlayedTime = game.getGameData().getNoAdTime();
    }

    void setBeginTimestart(){
        beginTime = System.currentTimeMillis();
        isTimeStart = true;
    }

    public void pause(){
        // Skips saving while loading, and skips the write when the stored value already matches.
        if (!game.isLoading() && game.getGameData().getNoAdTime() != day1PlayedTime) {
            game.getGameData().setNoAdTime(day1PlayedTime);
        }
    }

    public void update(){
        if (!game.isLoading()){
            if (!checkPassNoAdTime()){		// count day1 no ad time
                if (updateTime == 0) {
                    updateTime = System.currentTimeMillis();
                } else {
                    long currTimeLong = System.currentTimeMillis();
                    long dTime = currTimeLong - updateTime;
                    if (dTime > 0) {
                        // Each call adds at most 500 ms, so a long gap between calls barely
                        // counts: a 3000 ms gap adds only 500 ms. A zero or negative gap, such as
                        // from a clock set back, adds nothing.
                        day1PlayedTime += Math.min(dTime, 500);
                    }
                    updateTime = currTimeLong;
                }
            }else if (!isTimeStart){	// 新手期过后开始计算插屏广告间隔
                setBeginTimestart();
            }
        }
    }

    // 是否已过新手免广告期
    public boolean checkPassNoAdTime() {
        return (day1PlayedTime >= DAY_1_NO_AD_TIME);
    }

    // 判断是否显示插屏广告
    public boolean checkShowInterstitial(){
        long now = System.currentTimeMillis();
        // If the no-ad period ended and update never ran afterwards, beginTime is still 0, so the
        // gap is huge and the first call returns true. After update has started the timer, the
        // first ad waits 15 seconds.
        if (checkPassNoAdTime() && now - beginTime > AD_TIME){
            setBeginTimestart();
            return true;
        }
        return false;
    }

    // 判断是否显示横幅广告
    public boolean checkShowBanner(){
        // Banners are allowed at all times, with no timing rule.
        return true;
    }
}
