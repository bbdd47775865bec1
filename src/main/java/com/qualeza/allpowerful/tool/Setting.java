/*
 * Chooses server base URLs. urlIsTest starts false, and setting it makes getBaseUrl and
 * getBubbleBaseUrl return their test variants. baseUrlWx and baseUrlTuia are copied once from
 * HttpConfig when the class loads and ignore the flag.
 */
package com.qualeza.allpowerful.tool;

import com.qualeza.allpowerful.service.HttpConfig;

public class Setting {



    public static boolean urlIsTest;

    public static String baseUrlWx = HttpConfig.BASE_URL_WX;

    public static String baseUrlTuia = HttpConfig.BASE_URL_TUIA;



    //获取地址
    public static String getBaseUrl() {
        String url = "";
        if (urlIsTest) {
            url = HttpConfig.BASE_URL_TEST;
        } else {
            url = HttpConfig.BASE_URL;
        }
        return url;
    }


    //获取地址
    public static String getBubbleBaseUrl() {
        String url = "";
        if (urlIsTest) {
            url = HttpConfig.BASE_URL_BUBBLE_TEST;
        } else {
            url = HttpConfig.BASE_URL_BUBBLE;
        }
        return url;
    }

}
