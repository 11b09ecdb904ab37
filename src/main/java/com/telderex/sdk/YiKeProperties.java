/*
 * A process-wide key/value store backed by one static Bundle, accessed through typed static
 * get/put pairs with no locking. The class initializer seeds the SDK version, so that key can be
 * read before any put. The other key constants name entries that callers put; nothing here fills
 * them.
 */
package com.telderex.sdk;

import android.os.Bundle;

/**
 * Application内部参数存储池
 */
public class YiKeProperties {

    public static final String YIKE_SDK_VERSION = "yike_sdk_version";
    public static final String LP_SDK_VERSION = "lpsdk_version";
    public static final String APK_URL = "apkUrl";
    public static final String APK_MD5 = "apkMd5";
    public static final String RES_URL = "resUrl";
    public static final String RES_MD5 = "resMd5";
    public static final String RES_SIZE = "resSize";
    public static final String KEY_LAUNCH_COUNT = "micro_launch_count";

    /**
     * String, int, float, boolean, double and long values share one key space, so a put of another
     * type under the same key replaces the old value.
     */
    private static final Bundle sPropertiesHashMap;

    static {
        sPropertiesHashMap = new Bundle();
        putString(YIKE_SDK_VERSION, "3.32.4");
    }

    public static String getString(String key) {
        // Returns null for a missing key.
        return sPropertiesHashMap.getString(key);
    }

    public static void putString(String key, String value) {
        sPropertiesHashMap.putString(key, value);
    }

    public static int getInt(String key) {
        // Returns 0 when the key is missing or holds another type; on a type mismatch Bundle logs
        // a warning rather than throwing.
        return sPropertiesHashMap.getInt(key);
    }

    public static void putInt(String key, int value) {
        sPropertiesHashMap.putInt(key, value);
    }

    public static float getFloat(String key) {
        // Returns 0.0f when the key is missing or holds another type.
        return sPropertiesHashMap.getFloat(key);
    }

    public static void putFloat(String key, float value) {
        sPropertiesHashMap.putFloat(key, value);
    }

    public static boolean getBoolean(String key) {
        // Returns false when the key is missing, so a stored false and an absent key look the
        // same.
        return sPropertiesHashMap.getBoolean(key);
    }

    public static void putBoolean(String key, boolean value) {
        sPropertiesHashMap.putBoolean(key, value);
    }

    public static double getDouble(String key) {
        // Returns 0.0 when the key is missing or holds another type.
        return sPropertiesHashMap.getDouble(key);
    }

    public static void putDouble(String key, double value) {
        sPropertiesHashMap.putDouble(key, value);
    }

    public static long getLong(String key) {
        // Returns 0L when the key is missing or holds another type.
        return sPropertiesHashMap.getLong(key);
    }

    public static void putLong(String key, long value) {
        sPropertiesHashMap.putLong(key, value);
    }
}
