/*
 * Formats durations given in seconds, and reward amounts, as display text.
 */
package com.qualeza.allpowerful.tool;

public class RedUtils {


    public static String getShowTime(int showTime, boolean isDialog) {
        // The check is strictly above 60, so 60 gives "60秒". 125 gives "2分钟" in dialogs and "2分5秒"
        // elsewhere.
        if (showTime > 60) {
            if (isDialog) {
                return showTime / 60 + "分钟";
            } else {
                return showTime / 60 + "分" + showTime % 60 + "秒";
            }
        } else {
            return showTime + "秒";
        }
    }

    public static String second2MMSS(int mseconds) {
        // 125 gives "02:05"; minutes past 99 print in full.
        int m = mseconds / 60;
        int s = mseconds - m * 60;
        String showTime = (m < 10 ? "0" + m : m + "") + ":" + (s < 10 ? "0" + s : s + "");
        return showTime;
    }

    //根据金额和奖励类型得到显示的金额文字
    public static String getAwardRedMessage(String money, int awardType) {
        //奖励类型 1-极速币，其余为现金
        if (awardType == 1) {
            return money + "极速币";
        } else {
            return money + "现金";
        }
    }
}
