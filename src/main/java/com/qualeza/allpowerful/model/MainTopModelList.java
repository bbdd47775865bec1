/*
 * Wraps the list of MainTopModel entries under the icons field.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class MainTopModelList {
    public List<MainTopModel> icons;
}
