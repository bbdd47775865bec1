/*
 * Ad payload of seven strings: an id, click and exposure report URLs, an activity URL, an extra
 * title and description, and an image URL.
 */
package com.qualeza.allpowerful.model;

public class TuiaAdDataModel {

    /**
     * sckId : 1
     * reportClickUrl : 2
     * reportExposureUrl : 3
     * activityUrl : 4
     * extTitle : 5
     * extDesc : 6
     * imageUrl : 7
     */

    public String sckId;
    public String reportClickUrl;
    public String reportExposureUrl;
    public String activityUrl;
    public String extTitle;
    public String extDesc;
    public String imageUrl;
}
