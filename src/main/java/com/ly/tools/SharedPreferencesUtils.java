/*
 * Stores objects as Gson JSON in a named SharedPreferences file, keyed by the object's simple
 * class name, so each file holds one entry per class name. Every operation comes in two forms: one
 * that takes a context and file name, and a short form that uses the static mContext and
 * FILE_NAME. Those two fields must be assigned before any short form runs, or it throws
 * RuntimeException. Writes use commit, which waits until the change is stored.
 */
package com.ly.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 添加本地SharedPreferences工具类
 */
public class SharedPreferencesUtils {
    private static Gson gson = new Gson();
    /**
     * Shared by all the short forms; nothing here assigns it or FILE_NAME.
     */
    public static Context mContext;
    public static String FILE_NAME;

    /**
     * 保存对象（同名的会被覆盖）
     */
    public static <T> void set(Context context, String fileName, T key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = gson.toJson(key);
        // The key is the simple class name, so a second save of the same class overwrites the
        // first, and classes with the same simple name in different packages share one entry. A
        // null object throws here.
        editor.putString(key.getClass().getSimpleName(), json);
        editor.commit();
    }

    /**
     * 保存对象（同名的会被覆盖）
     */
    public static <T> void set(T key) {
        if (mContext == null || TextUtils.isEmpty(FILE_NAME)) {
            throw new RuntimeException("context or fileName is null");
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = gson.toJson(key);
        editor.putString(key.getClass().getSimpleName(), json);
        editor.commit();
    }

    /**
     * 获取保存的对象
     */
    public static <T> T get(Context context, String fileName, Class<T> key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing entry yields null here, and Gson then returns null for it.
        String json = sharedPreferences.getString(key.getSimpleName(), null);
        try {
            // JSON that does not fit the class throws inside Gson; the stack trace is printed and
            // null is returned.
            return gson.fromJson(json, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取保存的对象
     */
    public static <T> T get(Class<T> key) {
        if (mContext == null || TextUtils.isEmpty(FILE_NAME)) {
            throw new RuntimeException("context or fileName is null");
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(key.getSimpleName(), null);
        try {
            return gson.fromJson(json, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清楚指定对象
     */
    public static <T> void clear(Context context, String fileName, Class<T> key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Putting null for a key removes that entry.
        editor.putString(key.getSimpleName(), null);
        editor.commit();
    }

    /**
     * 清楚指定对象
     */
    public static <T> void clear(Class<T> key) {
        if (mContext == null || TextUtils.isEmpty(FILE_NAME)) {
            throw new RuntimeException("context or fileName is null");
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key.getSimpleName(), null);
        editor.commit();
    }

    /**
     * 清楚所有SharedPreferences数值
     */
    public static void clearAll(Context context, String fileName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every entry in the file, including ones not written through this class.
        editor.clear();
        editor.commit();
    }


    /**
     * 清楚所有SharedPreferences数值
     */
    public static void clearAll() {
        if (mContext == null || TextUtils.isEmpty(FILE_NAME)) {
            throw new RuntimeException("context or fileName is null");
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
