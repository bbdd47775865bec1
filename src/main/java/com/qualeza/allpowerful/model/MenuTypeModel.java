/*
 * One menu option pairing a type string with a name string.
 */
package com.qualeza.allpowerful.model;

public class MenuTypeModel {
    public String type;
    public String name;
}
