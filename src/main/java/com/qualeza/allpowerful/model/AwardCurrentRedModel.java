/*
 * Holds an award's integer type and its amount, the amount kept as text.
 */
package com.qualeza.allpowerful.model;

public class AwardCurrentRedModel {

    /**
     * awardType : 0
     * amount : 100
     */

    public int awardType;
    public String amount;

}
