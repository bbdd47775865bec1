/*
 * Builds random alphanumeric strings from a shared Random.
 */
package com.qualeza.allpowerful.tool;

import java.util.Random;

public class RequestUtils {

    private static final String AZ_AZ_09 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One Random is shared by all calls instead of being made per call.
     */
    private static final Random RANDOM = new Random();

    /**
     * Random string of the given length drawn from a-z, A-Z and 0-9.
     */
    public static String random_azAZ09(int length) {
        StringBuilder sb = new StringBuilder(length);
        // Length 0 returns an empty string; a negative length throws from the StringBuilder
        // constructor.
        for (int i = 0; i < length; i++) {
            sb.append(AZ_AZ_09.charAt(RANDOM.nextInt(AZ_AZ_09.length())));
        }
        return sb.toString();
    }
}
