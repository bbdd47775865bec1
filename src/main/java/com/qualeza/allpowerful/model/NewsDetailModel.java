/*
 * Holds a news body as one HTML string.
 */
package com.qualeza.allpowerful.model;

public class NewsDetailModel {

    /**
     * html : <p>测试</p>
     */

    public String html;
}
