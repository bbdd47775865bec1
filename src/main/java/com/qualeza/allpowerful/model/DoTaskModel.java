/*
 * Task reward with an integer amount, an award type, and string amountExp and amountIndex forms.
 */
package com.qualeza.allpowerful.model;

public class DoTaskModel {
    public int amount;

    /**
     * awardType : 1
     */

    public int awardType;
    public String amountExp;
    public String amountIndex;
}
