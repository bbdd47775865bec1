/*
 * Holds a single url string.
 */
package com.qualeza.allpowerful.model;

public class ShareComeStudentModel {

    /**
     * url : 1
     */

    public String url;
}
