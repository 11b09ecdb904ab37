/*
 * Tells whether the host app is a debuggable build by reading FLAG_DEBUGGABLE from the attached
 * application context, and caches the answer once it has been read.
 */
package com.netease.cloudmusic.neadunion.utils

import android.content.pm.ApplicationInfo
import kotlin.jvm.JvmStatic

/**
 * App是否Debug状态
 */
internal object NEAdUnionAppDebug {

    private var isDebug: Boolean? = null

    /**
     * 宿主App是否Debug包
     */
    @JvmStatic
    fun isAppDebug(): Boolean {
        val packageName = NEAdUnionKContext.appContext?.packageName
        if (packageName.isNullOrEmpty()) {
            return false
        }
        val info = NEAdUnionKContext.appContext?.applicationInfo ?: return false
        // This line is reached only after a context exists, so the cache never stores the fallback
        // false.
        if (isDebug == null) {
            isDebug = 0 != info.flags and ApplicationInfo.FLAG_DEBUGGABLE
        }
        return isDebug ?: false
    }
}
