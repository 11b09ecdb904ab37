/*
 * Wraps two private SharedPreferences files: "micro_app_prefs" for the string reads and writes of
 * readValue and writeKeyValue, and "yike_prefs" for the typed getters and setters. Methods without
 * a Context parameter go through YiKeApp.sContext, which must be set before they are called. Every
 * write uses apply, so it reaches memory at once and disk later.
 */
package com.telderex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telderex.base.YiKeApp;

public class SharedPrefs {

    /**
     * This is a separate file from the one the setters use: readValue and writeKeyValue use it.
     */
    private static SharedPreferences getMicroAppSharedPrefs() {
        return YiKeApp.sContext.getSharedPreferences("micro_app_prefs", Context.MODE_PRIVATE);
    }

    public static String readValue(String name) {
        // Missing keys read as an empty string, so callers cannot tell an absent key from a stored
        // empty value.
        return getMicroAppSharedPrefs().getString(name, "");
    }

    /**
     * The same file through the caller's context, for code that may run before YiKeApp is set.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("micro_app_prefs", Context.MODE_PRIVATE);
    }

    public static String readValue(Context context, String name) {
        return getSharedPreferences(context).getString(name, "");
    }

    public static void writeKeyValue(Context context, String name, String value) {
        // Passing a null value to putString removes the key, after which readValue returns the
        // empty default.
        getSharedPreferences(context).edit().putString(name, value).apply();
    }

    private static SharedPreferences getSharedPrefs() {
        return YiKeApp.sContext.getSharedPreferences("yike_prefs", Context.MODE_PRIVATE);
    }

    /**
     * 保存属性值
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 保存属性值
     */
    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 获取属性值
     */
    public static boolean getBoolean(String key) {
        // Absent keys read as false; unlike getLong and getInt there is no caller-supplied
        // default.
        return getSharedPrefs().getBoolean(key, false);
    }

    /**
     * 保存属性值
     */
    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 获取属性值
     */
    public static long getLong(String key, long defValue) {
        return getSharedPrefs().getLong(key, defValue);
    }

    /**
     * 获取属性值
     */
    public static int getInt(String key, int defValue) {
        return getSharedPrefs().getInt(key, defValue);
    }

    /**
     * Get String Value
     */
    public static String get(String key) {

        // Reads from "yike_prefs", not the micro-app file, so a value saved with writeKeyValue is
        // not visible here.
        return getSharedPrefs().getString(key, "");
    }

    /**
     * Set String Value
     */
    public static void set(String key, String value) {

        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }


}
