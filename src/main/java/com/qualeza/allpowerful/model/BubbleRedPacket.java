/*
 * Holds an integer bonus amount and type, with the request id kept as text.
 */
package com.qualeza.allpowerful.model;

public class BubbleRedPacket {

    /**
     * bonus : 0
     * bonusType : 0
     * reqId : 0
     */

    public int bonus;
    public int bonusType;
    public String reqId;
}
