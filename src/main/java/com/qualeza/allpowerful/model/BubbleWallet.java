/*
 * Holds three integer wallet amounts (total, balance, withdrawn) plus long id, uid and ctime
 * fields.
 */
package com.qualeza.allpowerful.model;

public class BubbleWallet {

    /**
     * id : 1
     * ctime : 1
     * uid : 1
     * totalFen : 0
     * balanceFen : 0
     * withdrawFen : 0
     */

    public long id;
    public long ctime;
    public long uid;
    public int totalFen;
    public int balanceFen;
    public int withdrawFen;
}
