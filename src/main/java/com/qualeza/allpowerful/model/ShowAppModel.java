/*
 * App entry with name and package strings, integer open and download amounts, a download link, an
 * icon and an exist flag.
 */
package com.qualeza.allpowerful.model;

public class ShowAppModel {
    public String name;
    public String packageName;

    public int openAmount;
    public int downloadAmounnt;
    public String downloadUrl;
    public boolean exist;
    public String icon;
}
