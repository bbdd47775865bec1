/*
 * Configuration entry whose value is a list of MenuTypeModel items rather than text.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class MenuConfigModel {
    public String configKey;
    public List<MenuTypeModel> configValue;
}
