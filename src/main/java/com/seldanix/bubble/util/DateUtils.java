package com.seldanix.bubble.util;

import java.util.Calendar;

/**
 * Local calendar days. A day is numbered year * 1000 + day of year (e.g. 2024366 for
 * 31 December 2024), so later days always have larger numbers.
 */
public class DateUtils {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * True when today is a later calendar day than the day of last.
     */
    public static boolean getDay(long last) {
        return dayOf(getCurrentTime()) > dayOf(last);
    }

    /**
     * Number of today, used as a key suffix for values kept per day.
     */
    public static int getDay() {
        return dayOf(getCurrentTime());
    }

    private static int dayOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
