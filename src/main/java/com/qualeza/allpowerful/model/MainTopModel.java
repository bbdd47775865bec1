/*
 * One top entry with string type, id, name, icon and link fields, plus a cando flag.
 */
package com.qualeza.allpowerful.model;

public class MainTopModel {

    /**
     * type :
     * id :
     * name :
     * icon :
     */

    public String type;
    public String id;
    public String name;
    public String icon;
    public String url;

    public String downLoadUrl;
    public boolean cando;
}
