/*
 * Reports whether the host app is built debuggable and caches the flag after the first read.
 * Without an attached context or package name it returns false and caches nothing.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.content.pm.ApplicationInfo

import kotlin.jvm.JvmStatic

internal object LuckyCatAppDebug{

    @JvmStatic
    fun isAppDebug(): Boolean {
        val context = LuckyCatContext.getAppContext()
        if (context?.packageName.isNullOrEmpty()) {
            return false
        }
        val pkgManager = context?.applicationInfo
        if (pkgManager == null) {
            return false
        }
        if (isDebug == null) {
            isDebug = (pkgManager.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        }
        return isDebug ?: false
    }

    private var isDebug: Boolean? = null
}
