package com.qualeza.allpowerful.model;

/**
 * One withdrawal record; times are longs, amount and status are ints, and msg is a string.
 */
public class BubbleWithdraw {

    /**
     * id : 1
     * ctime : 0
     * uid : 0
     * amount : 0
     * applyTime : 0
     * checkTime : 0
     * accountTime : 0
     * msg : 0
     * status : 0
     * configId : 0
     */

    public long id;
    public long ctime;
    public long uid;
    public int amount;
    public long applyTime;
    public long checkTime;
    public long accountTime;
    public String msg;
    public int status;
    public int configId;
}
