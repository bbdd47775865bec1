package com.qualeza.allpowerful.model;

public class CheckVersionModel {

    /**
     * version : 1
     * url : 2
     * des : 3
     * mustUpdate : false
     */

    public String version;
    public String url;
    public String des;
    /**
     * Stays false when the response omits mustUpdate.
     */
    public boolean mustUpdate;
}
