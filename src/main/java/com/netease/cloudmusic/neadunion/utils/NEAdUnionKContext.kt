/*
 * Holds process-wide SDK state that callers set through the attach methods: a weak reference to
 * the application context, a debug flag, oaid, channel and media user id. The fields are volatile,
 * so a value set on one thread is seen by readers on other threads. The getters turn unset values
 * into false or an empty string. createTraceId builds and stores an id that getTraceId later
 * returns.
 */
package com.netease.cloudmusic.neadunion.utils

import android.content.Context
import java.lang.ref.WeakReference
import java.util.Random

/**
 * 杂项Context
 */
internal object NEAdUnionKContext {
    @Volatile
    private var mAppContextRef: WeakReference<Context>? = null
    @Volatile
    private var mDebugMode: Boolean? = null
    @Volatile
    private var mOaid: String? = null
    @Volatile
    private var mChannel: String? = null
    @Volatile
    private var mMediaUserId: String? = null
    @Volatile
    private var mTraceId: String? = null

    /**
     * Only the application context is kept, and only weakly; passing null stores a reference to
     * null, so appContext returns null.
     */
    fun attachAppContext(context: Context?) {
        mAppContextRef = WeakReference(context?.applicationContext)
    }

    fun attachDebugMode(debugMode: Boolean?) {
        this.mDebugMode = debugMode
    }

    fun attachOaid(oaid: String?) {
        this.mOaid = oaid
    }

    fun attachMediaUserId(mediaUserId: String?) {
        this.mMediaUserId = mediaUserId
    }

    fun attachChannel(channel: String?) {
        this.mChannel = channel
    }

    val appContext: Context?
        get() = mAppContextRef?.get()

    val debugMode: Boolean
        get() = mDebugMode ?: false

    val oaid: String
        get() = mOaid ?: ""

    val mediaUserId: String
        get() = mMediaUserId ?: ""

    val channel: String
        get() = mChannel ?: ""

    /**
     * 生成traceId：
     * oaid_mediaUserId_当前时间_随机数（0-9998）
     */
    fun createTraceId(): String {
        // nextInt(9999) yields 0 to 9998; an unset oaid and user id leave empty parts, giving for
        // example "__<millis>_42".
        val traceId = oaid + "_" + mediaUserId + "_" + System.currentTimeMillis() + "_" + Random().nextInt(9999)
        mTraceId = traceId
        return traceId
    }

    fun getTraceId(): String {
        return mTraceId ?: ""
    }
}
