package com.seldanix.bubble.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences file "privacy". Values are read and written by the type of the value given:
 * String, Integer, Long, Float or Boolean.
 */
public class SPUtil {
    private static final String FILE_NAME = "privacy";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.apply();
    }

    /**
     * Returns the stored value, or def when nothing is stored, as the type of def.
     */
    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = getSp(context);
        if (def instanceof String) {
            return sp.getString(key, (String) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        }
        return def;
    }
}
