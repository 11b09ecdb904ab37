/*
 * Reads the SDK version from the host manifest metadata and the host app's version code and name
 * from PackageManager, and caches each one in a field. The empty string or zero default also marks
 * a value as not yet loaded, so only a non-blank or nonzero result stays cached and a missing
 * value is looked up again on the next call. Any lookup that throws falls back to "" or 0. The
 * fields are plain vars with no locking.
 */
package com.netease.cloudmusic.neadunion.utils

import android.content.Context
import android.content.pm.PackageManager

object NEAdUnionVersionUtils {
    private const val KEY_META_DATA_VERSION = "com.netease.cloudmusic.neadunion.version"

    private var sdkVersion = ""
    private var appVersionCode = 0
    private var appVersionName = ""

    fun getSdkVersion(context: Context): String {
        if (sdkVersion.isNotBlank()) {
            return sdkVersion
        }

        val version = try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            // metaData is null when the manifest declares no meta-data; the exception that follows
            // is caught and the version becomes empty.
            bundle.getString(KEY_META_DATA_VERSION)
        } catch (e: Throwable) {
            null
        }

        sdkVersion = version ?: ""
        return sdkVersion
    }

    fun getAppVersionCode(context: Context): Int {
        // Zero doubles as "not loaded", so a failed lookup is tried again on the next call.
        if (appVersionCode != 0) {
            return appVersionCode
        }

        val versionCode = try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionCode
        } catch (e: Throwable) {
            null
        }

        appVersionCode = versionCode ?: 0
        return appVersionCode
    }

    fun getAppVersionName(context: Context): String {
        if (appVersionName.isNotBlank()) {
            return appVersionName
        }

        val versionName = try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName
        } catch (e: Throwable) {
            null
        }

        appVersionName = versionName ?: ""
        return appVersionName
    }
}
