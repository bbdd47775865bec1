/*
 * Persists level progress and daily-reward state in the "custom" preferences store. It holds the
 * current level, stars per level and in total, a cents balance, a per-day claim counter, and
 * per-day check-in progress with a running total of qualifying days. It also keeps per-level
 * withdraw flags. Several keys are made by appending a level number or day value to a prefix, so
 * each level or day gets its own entry. Every check-in read or write first runs
 * onDailyFirstCheckin, which updates the total when the day changes.
 */
package com.seldanix.bubble.dataStore;

import com.badlogic.gdx.Gdx;
import com.seldanix.bubble.util.DateUtils;

import java.util.Calendar;
import java.util.Random;

public class CustomData extends BaseDataStore {
    private static final String PREFS_NAME = "custom";
    private static final String KEY_CUSTOMNUM = "customNum";
    private static final String KEY_CUSTOMSTARNUM = "customStarNum";
    private static final String KEY_CUSTOMALLSTARNUM = "customAllStarNum";
    private static final String KEY_CENTS = "cents";
    private static final String KEY_7DAYNUM = "7daynum";
    private static final String KEY_LASTTIME = "lasttime";
    private static final String KEY_DAY = "daycomplete";
    private static final String KEY_FIRSTCOMPLETE = "firstcomplete";

    private static final String KEY_DAILY_CHECKIN_PROGRESS = "daily_checkin_progress";
    private static final String KEY_LAST_CHECKIN_DATE = "last_checkin_date";
    private static final String KEY_TOTAL_CHECKIN = "total_checkin";
    private static final String KEY_CLAIM_TODAY = "claim";//今日领取状态
    /**
     * Used only to seed the first cents balance.
     */
    private Random kRandom = new Random();

    private static final String KEY_WECHAT_ID = "wechat_id";

    private static final String KEY_WITHDRAW_AVALIABLE = "can_withdraw_";//可提现关卡

    /**
     * Scratch buffer reused by the star-key methods; each empties it before building, so no
     * earlier key text leaks in.
     */
    private StringBuilder starNumBuilder = new StringBuilder();

    public CustomData() {
        super(PREFS_NAME);

    }

    public int getCustomNum() {
        // A fresh store reports level 1.
        return getInt(KEY_CUSTOMNUM, 1);
    }

    public void setCustomNum(int num) {
        putInt(KEY_CUSTOMNUM, num);
    }


    public int getCustomStarNum(int customNum) {
        starNumBuilder.delete(0,starNumBuilder.length());
        // The key is the prefix plus the level number, so level 7 reads customStarNum7. Levels
        // never stored return 0.
        return getInt(starNumBuilder.append(KEY_CUSTOMSTARNUM).append(customNum).toString(), 0);
    }

    public void setCustomStarNum(int customNum, int starNum) {
        starNumBuilder.delete(0,starNumBuilder.length());
        putInt(starNumBuilder.append(KEY_CUSTOMSTARNUM).append(customNum).toString(), starNum);
    }
    
    public int getCustomAllStarNum() {
        return getInt(KEY_CUSTOMALLSTARNUM, 0);
    }

    /**
     * The key changes with the calendar day, so the counter reads 0 on each new day, and earlier
     * days' entries stay in the store.
     */
    public int getTodayClaim() {
        return getInt(getClaimKey(), 0);
    }

    public void setTodayClaim(int count) {
        putInt(getClaimKey(), count);
    }

    private String getClaimKey() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int day = now.get(Calendar.DAY_OF_YEAR);
        // Year Y and day-of-year D give claim_Y_D. Including the year keeps the same day-of-year
        // in different years apart.
        return new StringBuffer(64).append(KEY_CLAIM_TODAY).append('_').append(year).append('_').append(day).toString();
    }

    public void setCustomAllStarNum(int starNum) {
        putInt(KEY_CUSTOMALLSTARNUM, starNum);
    }

    public int get7DayNum() {
        return getInt(KEY_7DAYNUM, 1);
    }

    public void set7DayNum(int num) {
        putInt(KEY_7DAYNUM, num);
    }

    public long getLastTime() {
        return getLong(KEY_LASTTIME, 0);
    }

    public void setLastTime(long time) {
        putLong(KEY_LASTTIME, time);
    }

    public boolean isTodayComplete() {
        return getBoolean(KEY_DAY, false);
    }

    public void setTodayComplete(boolean day) {
        putBoolean(KEY_DAY, day);
    }

    public boolean isFirstComplete() {
        return getBoolean(KEY_FIRSTCOMPLETE, false);
    }

    public void setFirstComplete(boolean first) {
        putBoolean(KEY_FIRSTCOMPLETE, first);
    }

    public int getMoneyByCents() {
        // The first read stores a random balance from 0 to 499 cents. Later reads return that same
        // value until setMoneyByCents changes it.
        if (!prefs.contains(KEY_CENTS)) {
            setMoneyByCents(kRandom.nextInt(500));
        }
        return getInt(KEY_CENTS, 0);
    }

    public void setMoneyByCents(int cents) {
        putInt(KEY_CENTS, cents);
    }

    public int getTotalCheckin() {
        // Runs the day rollover before reading, so a day change is counted even before today's
        // first check-in.
        onDailyFirstCheckin(DateUtils.getDay());
        return getInt(KEY_TOTAL_CHECKIN, 0);
    }

    public int getCheckinProgress() {
        // Progress is keyed by the prefix plus the value DateUtils.getDay returns, so a new day
        // starts at 0.
        int day = DateUtils.getDay();
        onDailyFirstCheckin(day);
        Gdx.app.log("CustomData", "getCheckinProgress progress=" + getInt(KEY_DAILY_CHECKIN_PROGRESS + day, 0));
        return getInt(KEY_DAILY_CHECKIN_PROGRESS + day, 0);
    }

    public void setCheckinProgress(int progress) {
        int day = DateUtils.getDay();
        onDailyFirstCheckin(day);
        Gdx.app.log("CustomData", "setCheckinProgress progress=" + progress);
        putInt(KEY_DAILY_CHECKIN_PROGRESS + day, progress);
        prefs.flush();
    }

    public void addCheckinProgress() {
        // Read-modify-write through the getter and setter, each of which runs the rollover first;
        // for example, progress 3 becomes 4.
        int progress = getCheckinProgress();
        Gdx.app.log("CustomData", "addCheckinProgress progress=" + progress);
        setCheckinProgress(progress + 1);
    }

    private void onDailyFirstCheckin(int day) {
        // If no last date is stored, the default equals day, so the branch below is skipped and
        // nothing is written.
        int lastCheckinDay = getInt(KEY_LAST_CHECKIN_DATE, day);
        if (lastCheckinDay != day) {
            int lastCheckinCount = getInt(KEY_DAILY_CHECKIN_PROGRESS + lastCheckinDay, 0);
            // Only the last recorded day is checked: 12 check-ins there add one to the total, 9
            // add nothing. Days skipped in between count for nothing.
            if (lastCheckinCount >= 10) {
                int total = getInt(KEY_TOTAL_CHECKIN, 0);
                putInt(KEY_TOTAL_CHECKIN, total + 1);
            }
            // Stamping today's value makes the rollover happen once per day change.
            putInt(KEY_LAST_CHECKIN_DATE, day);
        }
    }

    public boolean isWithdrawAvaliable(int customId) {
        // Per-level flag under the prefix plus the level id. It is false until enableWithdraw sets
        // it, and nothing here clears it.
        return getBoolean(KEY_WITHDRAW_AVALIABLE + customId, false);
    }

    public void enableWithdraw(int customId) {
        putBoolean(KEY_WITHDRAW_AVALIABLE + customId, true);
    }

    public String getWechatId() {
        return null;
    }

    public void setWechatId(String wechatId) {
    }

    public String getWechatNick() {
        return "简称";
    }

    public void setWechatNick(String nick) {
    }
}
