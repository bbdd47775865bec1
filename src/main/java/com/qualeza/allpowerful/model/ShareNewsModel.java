/*
 * Holds title, thumbUrl and url strings.
 */
package com.qualeza.allpowerful.model;

public class ShareNewsModel {

    /**
     * title : 1
     * thumbUrl : 2
     * url : 3
     */

    public String title;
    public String thumbUrl;
    public String url;

}
