/*
 * Writes SDK log lines under one shared Android tag, each shaped as "<version>[tag] msg". Each
 * level has its own switch, and all are on by default. enableLog sets only the debug and info
 * switches.
 */
package com.netease.cloudmusic.neadunion.utils

import android.util.Log
import kotlin.jvm.JvmStatic

internal object NEAdUnionLogUtils {
    const val TAG = "NEAdUnionLog"
    private var enableDebug = true
    private var enableInfo = true
    private var enableWarn = true
    private var enableError = true

    @JvmStatic
    fun enableLog(enable: Boolean) {
        // The warn and error switches keep their current values.
        enableDebug(enable)
        enableInfo(enable)
    }

    @JvmStatic
    private fun getSDKVersion(): String {
        return NEAdUnionKContext.appContext?.let {
            NEAdUnionVersionUtils.getSdkVersion(it)
        } ?: "unknown"
    }

    @JvmStatic
    fun enableDebug(enable: Boolean) {
        enableDebug = enable
    }

    @JvmStatic
    fun enableInfo(enable: Boolean) {
        enableInfo = enable
    }

    @JvmStatic
    fun enableWarn(enable: Boolean) {
        enableWarn = enable
    }

    @JvmStatic
    fun enableError(enable: Boolean) {
        enableError = enable
    }

    @JvmStatic
    fun d(tag: String, msg: String, tr: Throwable? = null) {
        if (enableDebug) {
            Log.d(TAG, "<${getSDKVersion()}>[$tag] $msg", tr)
        }
    }

    @JvmStatic
    fun i(tag: String, msg: String, tr: Throwable? = null) {
        if (enableInfo) {
            Log.i(TAG, "<${getSDKVersion()}>[$tag] $msg", tr)
        }
    }

    @JvmStatic
    fun w(tag: String, msg: String, tr: Throwable? = null) {
        if (enableWarn) {
            Log.w(TAG, "<${getSDKVersion()}>[$tag] $msg", tr)
        }
    }

    @JvmStatic
    fun e(tag: String, msg: String, tr: Throwable? = null) {
        if (enableError) {
            Log.e(TAG, "<${getSDKVersion()}>[$tag] $msg", tr)
        }
    }
}
