/*
 * Holds a single version string, kept as text rather than a number.
 */
package com.qualeza.allpowerful.model;

public class CancelCheckVersionModel {

    /**
     * version : 1
     */

    public String version;
}
