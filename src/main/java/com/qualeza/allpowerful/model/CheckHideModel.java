package com.qualeza.allpowerful.model;

/**
 * Pairs a menu key string with a boolean isHide flag.
 */
public class CheckHideModel {

    /**
     * menu1 : duanju
     * isHide : false
     */

    public String menu1;
    public boolean isHide;
}
