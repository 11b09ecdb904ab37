package com.telderex.micro.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telderex.micro.download.ResDownloader;

import java.io.File;

import app.util.AppLog;

/**
 * The host side of the one-install resource pack: where ResDownloader puts the pack's assets
 * (assets_ext.apk) and native libraries, and the paths MicroManager hands the host application once
 * the local game is ready. Until then every call answers with the host's own values.
 */
public class ProxyMicroInner {

    private static final String TAG = "ProxyMicroInner";

    public static Context baseContext;

    public static void attach(Context base, String assetsPath, String libPath) {
        baseContext = base;
    }

    public static void init(Application application) {
        if (baseContext == null) {
            baseContext = application;
        }
        AppLog.d(TAG, "init: localGameReady=" + ResDownloader.isLocalGameReady(application));
    }

    public static void activityInit(Context context) {
        AppLog.d(TAG, "activityInit: " + context);
    }

    /**
     * The pack's assets folder: MicroManager.attach's override, else yike/app_assets beside the files dir.
     */
    public static String getAssetsPath(Context context) {
        if (!TextUtils.isEmpty(ResDownloader.assetsPathOverride)) {
            return ResDownloader.assetsPathOverride;
        }
        return new File(context.getFilesDir().getParentFile(), "yike/app_assets").getAbsolutePath();
    }

    /**
     * The pack's native library folder: MicroManager.attach's override, else yike/app_lib beside the files dir.
     */
    public static String getLibPath(Context context) {
        if (!TextUtils.isEmpty(ResDownloader.libPathOverride)) {
            return ResDownloader.libPathOverride;
        }
        return new File(context.getFilesDir().getParentFile(), "yike/app_lib").getAbsolutePath();
    }

    /**
     * Once the local game is ready its libraries are found in the pack's folder.
     */
    public static ApplicationInfo getApplicationInfo(Context context, ApplicationInfo applicationInfo) {
        if (applicationInfo != null && ResDownloader.isLocalGameReady(context)) {
            applicationInfo.nativeLibraryDir = getLibPath(context);
        }
        return applicationInfo;
    }

    public static PackageManager getPackageManager(Context context, PackageManager pm) {
        return pm;
    }

    /**
     * The pack's assets apk once the local game is ready, else the given path.
     */
    public static String getPackageCodePath(Context context, String defaultValue) {
        File assets = new File(getAssetsPath(context), "assets_ext.apk");
        if (ResDownloader.isLocalGameReady(context) && assets.exists()) {
            return assets.getAbsolutePath();
        }
        return defaultValue;
    }

    /**
     * Loads a native library by path; a missing or broken file is logged, not thrown.
     */
    public static void safeLibraryLoad(String filePath) {
        try {
            System.load(filePath);
        } catch (Throwable e) {
            AppLog.e(TAG, "safeLibraryLoad " + filePath + ": " + e);
        }
    }
}
