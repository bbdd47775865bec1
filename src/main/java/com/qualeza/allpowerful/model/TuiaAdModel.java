/*
 * Ad response with string code and desc, plus a TuiaAdDataModel in data.
 */
package com.qualeza.allpowerful.model;

public class TuiaAdModel {

    /**
     * code : 1
     * desc : 2
     */

    public String code;
    public String desc;
    public TuiaAdDataModel data;

}
