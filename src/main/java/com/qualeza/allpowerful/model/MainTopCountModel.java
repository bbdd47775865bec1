/*
 * Holds a single integer count.
 */
package com.qualeza.allpowerful.model;

public class MainTopCountModel {

    /**
     * count : 3
     */

    public int count;
}
