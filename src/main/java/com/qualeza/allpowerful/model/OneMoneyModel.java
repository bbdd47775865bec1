/*
 * Holds a single text string.
 */
package com.qualeza.allpowerful.model;

public class OneMoneyModel {

    /**
     * text : 1
     */

    public String text;
}
