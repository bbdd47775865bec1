/*
 * Holds a url string and an accompanying info string.
 */
package com.qualeza.allpowerful.model;

public class ShareIncomeModel {

    /**
     * url : 1
     * info : 2
     */

    public String url;
    public String info;
}
