/*
 * Holds auditVersion as a raw Gson JsonObject, so its per-platform entries are read by key.
 */
package com.qualeza.allpowerful.model;

import com.google.gson.JsonObject;

public class BubbleAppSetting {
    public JsonObject auditVersion;

    // "auditVersion": {
    //     "ios": "1.0.6",
    //     "android": "1.0.1"
    // }
}
