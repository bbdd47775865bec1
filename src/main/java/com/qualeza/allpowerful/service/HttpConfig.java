package com.qualeza.allpowerful.service;

public class HttpConfig {

    public static String BASE_URL = "http://api.example:9004/";
    public static String BASE_URL_TEST = "http://test-api.example:9004/";


    public static String BASE_URL_BUBBLE = "http://203.0.113.4:8080/";
    public static String BASE_URL_BUBBLE_TEST = "http://203.0.113.4:8080/";


    public static String BASE_URL_WX = "https://api.weixin.qq.com/";
    public static String BASE_URL_TUIA = "https://engine.lvehaisen.com/";
    public static long HTTP_TIME = 60L;

}
