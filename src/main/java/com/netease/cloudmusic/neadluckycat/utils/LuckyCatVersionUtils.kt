/*
 * Reads the SDK version from application meta-data, and the host app's version code and name from
 * the package manager. Each value is cached in a field after the first successful read. A blank
 * string or zero counts as not cached, so an empty or zero result is looked up again on every
 * call.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.content.Context
import android.content.pm.PackageManager

internal object LuckyCatVersionUtils {

  private const val KEY_META_DATA_VERSION = "com.netease.cloudmusic.neadluckycat.version"

  /**
   * 当前 SDK 版本
   */
  private var sdkVersion: String = ""

  /**
   * 当前App的 versionCode
   */
  private var appVersionCode: Int = 0

  /**
   * 当前App的 versionName
   */
  private var appVersionName: String = ""

  /**
   * 拿当前 SDK 版本
   */
  fun getSdkVersion(context: Context): String {
    if (sdkVersion.isNotBlank()) {
      return sdkVersion
    }
    return runCatching {
      val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
      // If the meta-data bundle is null the call throws, and if it lacks the key it gives null;
      // either way the result is an empty string.
      val version = info.metaData.getString(KEY_META_DATA_VERSION)
      sdkVersion = version.orEmpty()
      sdkVersion
    }.getOrNull().orEmpty()
  }

  /**
   * 当前App的 versionCode
   */
  fun getAppVersionCode(context: Context): Int {
    if (appVersionCode != 0) {
      return appVersionCode
    }
    return runCatching {
      context.packageManager.getPackageInfo(context.packageName, 0).versionCode.also {
        appVersionCode = it
      }
    }.getOrDefault(0)
  }

  /**
   * 当前App的 versionName
   */
  fun getAppVersionName(context: Context): String {
    if (appVersionName.isNotBlank()) {
      return appVersionName
    }
    return runCatching {
      context.packageManager.getPackageInfo(context.packageName, 0).versionName.also {
        appVersionName = it.orEmpty()
      }
    }.getOrNull().orEmpty()
  }

  fun getAppPackageName(context: Context): String {
    return context.packageName
  }

}
