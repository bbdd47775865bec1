/*
 * Holds the HTTP base URLs and a timeout value as mutable statics, with a static initializer that
 * can redirect every URL through one system property.
 */
package com.qualeza.allpowerful.service;

public class HttpConfig {

    /**
     * Non-final, so any code can reassign these at runtime; the production and test values differ
     * only in host.
     */
    public static String BASE_URL = "http://api.example:9004/";
    public static String BASE_URL_TEST = "http://test-api.example:9004/";


    public static String BASE_URL_BUBBLE = "http://203.0.113.4:8080/";
    /**
     * Identical to BASE_URL_BUBBLE, so switching between them changes nothing.
     */
    public static String BASE_URL_BUBBLE_TEST = "http://203.0.113.4:8080/";


    public static String BASE_URL_WX = "https://api.weixin.qq.com/";
    public static String BASE_URL_TUIA = "https://engine.lvehaisen.com/";
    /**
     * Holds 60 as a long; the time unit is chosen by whichever code reads it.
     */
    public static long HTTP_TIME = 60L;

    // A "server.url" system property (e.g. http://127.0.0.1:8080/) replaces every base URL above.
    static {
        String url = System.getProperty("server.url");
        // With server.url set to X, all six URL fields become X, test ones included.
        if (url != null) {
            BASE_URL = BASE_URL_TEST = BASE_URL_BUBBLE = BASE_URL_BUBBLE_TEST = BASE_URL_WX = BASE_URL_TUIA = url;
        }
    }

}
