/*
 * Holds a single integer count, with the same shape as MainTopCountModel.
 */
package com.qualeza.allpowerful.model;

public class PddTopCountModel {

    /**
     * count : 3
     */

    public int count;
}
