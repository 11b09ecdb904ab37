/*
 * Holds process-wide configuration in static fields with plain getters and setters, so any code in
 * the process reads the same values without passing an instance around. No setter validates or
 * synchronizes anything: each setter overwrites its field, and each getter returns whatever was
 * last set. Until a setter runs, string fields read as null and flags read as false. Callers must
 * set values before reading them, because the class enforces no order of calls.
 */
package com.telderex.micro.base;

public class GConfig {
    private static boolean mDebug = false;
    private static boolean sGrayEnable = false;
    /**
     * Only eventTrackDebug() assigns this, and only to true, so once switched on it stays on for
     * the rest of the process.
     */
    private static boolean sEventTrackDebug = false;

    private static String APP_CONFIG_URL = null;

    private static String GID = null;
    private static String BIZ_ID = null;
    private static String APP_ID = null;
    private static String CUSTOMER = null;
    private static String BIZ_TYPE = null;

    private static String ORIENTATION = null;

    /**
     * Both credentials start null and are set separately, so one can be present while the other is
     * still null.
     */
    private static String ACCESS_KEY = null;
    private static String ACCESS_KEY_SECRET = null;

    /**
     * Path and content are independent fields: setting one leaves the other unchanged.
     */
    private static String CONFIG_PATH = null;
    private static String CONFIG_CONTENT = null;

    /**
     * No method in this class assigns this flag, so isEnableRes returns false.
     */
    private static boolean sEnableRes = false;

    public static boolean isEnableRes() {
        return sEnableRes;
    }

    public static boolean isDebug() {
        return mDebug;
    }

    public static String getAppConfigUrl() {
        return APP_CONFIG_URL;
    }

    public static String getGID() {
        return GID;
    }

    public static String getBizId() {
        return BIZ_ID;
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getCustomer() {
        return CUSTOMER;
    }

    public static String getBizType() {
        return BIZ_TYPE;
    }

    public static String getOrientation() {
        return ORIENTATION;
    }

    public static String getAccessKey() {
        return ACCESS_KEY;
    }

    public static String getAccessKeySecret() {
        return ACCESS_KEY_SECRET;
    }

    public static String getConfigPath() {
        return CONFIG_PATH;
    }

    public static String getConfigContent() {
        return CONFIG_CONTENT;
    }

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static boolean isGray() {
        return sGrayEnable;
    }

    public static void setGrayEnable(boolean grayEnable) {
        sGrayEnable = grayEnable;
    }

    public static boolean isEventTrackDebug() {
        return sEventTrackDebug;
    }

    /**
     * One-way switch: it takes no argument and can only turn the flag on.
     */
    public static void eventTrackDebug() {
        sEventTrackDebug = true;
    }

    public static void setOrientation(String orientation) {
        ORIENTATION = orientation;
    }

    public static void setBizType(String bizType) {
        BIZ_TYPE = bizType;
    }

    public static void setAppId(String appId) {
        APP_ID = appId;
    }

    public static void setBizId(String bizId) {
        BIZ_ID = bizId;
    }

    public static void setGID(String gid) {
        GID = gid;
    }

    public static void setAppConfigUrl(String appConfigUrl) {
        APP_CONFIG_URL = appConfigUrl;
    }

    public static void setAccessKeySecret(String accessKeySecret) {
        ACCESS_KEY_SECRET = accessKeySecret;
    }

    public static void setAccessKey(String accessKey) {
        ACCESS_KEY = accessKey;
    }

    public static void setCustomer(String customer) {
        CUSTOMER = customer;
    }

    public static void setConfigPath(String path) {
        CONFIG_PATH = path;
    }

    public static void setConfigContent(String content) {
        CONFIG_CONTENT = content;
    }
}
