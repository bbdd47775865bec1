package com.qualeza.allpowerful.model;

public class BubbleToken {

    /**
     * uid : 1
     * token : 0
     *
     * uid : 是             number    null        用户id
     * token : 是             string    null        token信息
     */

    public String uid;
    /**
     * uid is a string here, while BubbleUser stores it as a long.
     */
    public String token;
}
