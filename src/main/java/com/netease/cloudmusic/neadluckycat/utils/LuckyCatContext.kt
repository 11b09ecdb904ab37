/*
 * Holds process-wide SDK state: a weak reference to the application context, the attached config,
 * and the last trace id. The config getters return an empty string or false until a config is
 * attached.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.content.Context
import com.netease.cloudmusic.neadluckycat.config.NEAdLuckyCatSDKConfig
import java.lang.ref.WeakReference
import java.util.Random

internal object LuckyCatContext {
    @Volatile
    private var mAppContextRef: WeakReference<Context?>? = null
    @Volatile
    private var mConfig : NEAdLuckyCatSDKConfig? = null

    fun attachAppContext(context: Context?) {
        // Stores only the application context, so no Activity is held; a null context leaves a
        // reference to null.
        mAppContextRef = WeakReference(context?.applicationContext)
    }

    fun attachConfig(config: NEAdLuckyCatSDKConfig?) {
        mConfig = config
    }

    fun getAppContext(): Context? {
        return mAppContextRef?.get()
    }

    fun getAppId(): String {
        return mConfig?.appId ?: ""
    }

    fun getAppName(): String {
        return mConfig?.appName ?: ""
    }

    fun getChannel(): String {
        return mConfig?.channel ?: ""
    }

    fun getDebugMode(): Boolean {
        return mConfig?.debugMode ?: false
    }

    fun getOaid(): String {
        return mConfig?.oaid ?: ""
    }

    fun getIp(): String {
        return mConfig?.ip ?: ""
    }

    fun getIpv6(): String {
        return mConfig?.ipv6 ?: ""
    }

    fun getMediaUserId(): String {
        return mConfig?.mediaUserId ?: ""
    }

    fun getWxAppId() : String{
        return mConfig?.wxAppId ?: ""
    }

    @Volatile
    private var mTraceId: String? = null

    /**
     * Joins getOaid(), the media user id, the current epoch milliseconds and a random number from
     * 0 to 9998 with underscores. The result is kept for getTraceId, which returns an empty string
     * before the first call.
     */
    fun createTraceId(): String {
        mTraceId = "${getOaid()}_${getMediaUserId()}_${System.currentTimeMillis()}_${
            Random().nextInt(
                9999
            )
        }"
        return mTraceId!!
    }

    fun getTraceId(): String {
        return if (mTraceId.isNullOrEmpty()) "" else mTraceId!!
    }
}
