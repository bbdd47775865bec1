/*
 * One configuration entry: a string key paired with a string value.
 */
package com.qualeza.allpowerful.model;

public class ConfigModel {
    /**
     * configKey : 0
     * configValue : 1
     */

    public String configKey;
    public String configValue;
}
