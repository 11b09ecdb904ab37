/*
 * Holds process-wide settings in static fields: fixed config endpoints, patch server bases that
 * can be replaced at runtime, an install type number and several switches. Every getter reads the
 * current static value, so a setter's change is seen by all later callers. Nothing is persisted,
 * so each value returns to its initializer when the process restarts.
 */
package com.telderex.config;

import android.content.Context;

public class YiKeConfig {
    private static final String SDK_CONFIG_DEFAULT = "https://api-cfg.sdk-config.example:18116/v1/config/groove/33/yikesdk_config-default";// 默认配置
    private static final String CONFIG_LIST_URL = "https://api-cfg.sdk-config.example:18116/v1/config/groove/33/all_sdk_config";// 配置列表
    private static final String CONFIG_LIST_URL_GRAY = "https://api-cfg.sdk-config.example:18116/v1/config/groove/33/all_sdk_config-test"; // 灰度配置列表

    private static boolean sAdjustSpeedEnable;

    private static boolean isSDKConfigGray = false;
    private static int mMicroType;
    /**
     * Downloads default to on, unlike the other switches here, which start false.
     */
    private static boolean isDownloadEnable = true;
    private static boolean lpDebugMode = false;
    // Servers of the patch lists (op 1002, HTTPS), of their files (HTTPS) and of the op 1001
    // files; a setter points them at another server (MicroManager.init: the meta-data's).
    private static String patchListUrl = "https://patch-cdn.example";
    private static String patchFileUrl = "https://patch-cdn.example";
    private static String harryPatchUrl = "https://g92.gph.netease.com";

    public static String getDefaultSDKConfig() {
        return SDK_CONFIG_DEFAULT;
    }

    public static String getConfigListUrl() {
        // Picks the test list only while the gray flag is set. The flag starts false, so callers
        // get CONFIG_LIST_URL until setSDKConfigGray(true).
        return isSdkConfigGray() ? CONFIG_LIST_URL_GRAY : CONFIG_LIST_URL;
    }

    public static String getPatchListUrl() {
        return patchListUrl;
    }

    public static String getPatchFileUrl() {
        return patchFileUrl;
    }

    public static String getHarryPatchUrl() {
        return harryPatchUrl;
    }

    /**
     * Base URLs without a trailing slash, e.g. "http://127.0.0.1:8080".
     */
    public static void setPatchUrls(String listUrl, String fileUrl, String harryUrl) {
        // Stores the three values as given, with no check or trimming, so a null or a trailing
        // slash comes back unchanged from the matching getter.
        patchListUrl = listUrl;
        patchFileUrl = fileUrl;
        harryPatchUrl = harryUrl;
    }

    public static String getDownloadApkDir(Context context) {
        // Joins the cache directory's string form with "/games" on every call; the directory
        // itself is not created here.
        return context.getExternalCacheDir() + "/games";
    }

    public static void enableAdjustSpeed(boolean enable) {
        sAdjustSpeedEnable = enable;
    }

    public static boolean isAdjustSpeedEnable() {
        return sAdjustSpeedEnable;
    }

    public static boolean isSdkConfigGray() {
        return isSDKConfigGray;
    }

    public static void setSDKConfigGray(boolean SDKConfigGray) {
        isSDKConfigGray = SDKConfigGray;
    }

    public static int getMicroType() {
        return mMicroType;
    }

    /**
     * mMicroType starts at 0, which none of these three checks match. For example, after
     * setMicroType(2) only isSupportTwoInstall is true, and 3 or any other value outside 1, 2 and
     * 4 matches none of them.
     */
    public static boolean isSupportOneNewInstall() {
        return mMicroType == 4;
    }

    public static boolean isSupportOneInstall() {
        return mMicroType == 1;
    }

    public static boolean isSupportTwoInstall() {
        return mMicroType == 2;
    }

    public static void setMicroType(int microType) {
        YiKeConfig.mMicroType = microType;
    }

    public static boolean isDownloadEnable() {
        return isDownloadEnable;
    }

    public static void setDownloadEnable(boolean downloadEnable) {
        isDownloadEnable = downloadEnable;
    }

    public static boolean lpDebugMode() {
        return lpDebugMode;
    }

    public static void setLpDebugMode(boolean lpDebugMode) {
        YiKeConfig.lpDebugMode = lpDebugMode;
    }
}
