/*
 * Divides an int by 100 exactly and returns it as a string: 1234 gives "12.34", and 1200 gives
 * "12".
 */
package com.qualeza.allpowerful.tool;

import java.math.BigDecimal;

public class MoneyUtils {

    public static String getMoney(int m) {
        return BigDecimal.valueOf(Long.valueOf(m)).divide(new BigDecimal(100)).toString();
    }

}
