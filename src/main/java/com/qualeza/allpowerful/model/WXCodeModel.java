/*
 * Holds a single code string.
 */
package com.qualeza.allpowerful.model;

public class WXCodeModel {

    public String code;
}
