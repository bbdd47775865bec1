/*
 * Converts between epoch-millisecond strings and formatted date strings with SimpleDateFormat,
 * using the default time zone and locale.
 */
package com.ly.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 时间戳转换成日期格式字符串
     */
    public static String getStrTime(String cc_time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // cc_time must be a decimal millisecond count; other text throws NumberFormatException,
        // which is not caught.
        long lcc_time = Long.valueOf(cc_time);
        return sdf.format(new Date(lcc_time));
    }

    /**
     * 日期转时间戳
     */
    public static String getTime(String user_time, String pattern) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date d;
        try {
            // If the text does not match the pattern, the trace is printed and null is returned.
            d = sdf.parse(user_time);
            long l = d.getTime();
            String str = String.valueOf(l);
            re_time = str;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

}
