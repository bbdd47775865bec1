/*
 * Holds integer cash and gold amounts together with an integer rate.
 */
package com.qualeza.allpowerful.model;

public class CheckGCModel {

    /**
     * cashAmount : 0
     * goldAmount : 0
     * rate : 100
     */

    public int cashAmount;
    public int goldAmount;
    public int rate;
}
