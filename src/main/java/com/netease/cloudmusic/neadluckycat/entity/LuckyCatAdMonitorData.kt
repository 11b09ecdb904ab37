/*
 * Carries one ad monitoring event and turns it into a flat JSONObject for reporting. The caller
 * supplies action, dsp, flightId, props and an optional ecpm, and the constructor defaults fill in
 * the device ID, ID type, OS, channel and log time. toJsonObject writes every field under the
 * FIELD_* keys. buildCommonProps separately collects the scene and app and device details into
 * their own JSONObject.
 */
package com.netease.cloudmusic.neadluckycat.entity

import com.netease.cloudmusic.neadluckycat.utils.LuckyCatContext
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatDeviceUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatVersionUtils
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
 * Default values are evaluated on each construction, so deviceId, channel and logTime capture
 * LuckyCatContext and the clock at the moment the event is created, not when it is sent.
 */
data class LuckyCatAdMonitorData(
    val action: String,
    val dsp: String,
    val flightId: String,
    val ecpm: Int? = null,
    val props: String,
    val deviceId: String = LuckyCatContext.getOaid(),
    val deviceIdType: String = "oaid",
    val os: String = "Android",
    val channel: String = LuckyCatContext.getChannel(),
    val logTime: Long = System.currentTimeMillis()
) : Serializable {
    companion object {
        const val FIELD_DEVICE_ID = "deviceId"
        const val FIELD_DEVICE_ID_TYPE = "deviceIdType"
        const val FIELD_OS = "os"
        const val FIELD_CHANNEL = "channel"
        const val FIELD_LOG_TIME = "logTime"
        const val FIELD_ACTION = "action"
        const val FIELD_DSP = "dsp"
        const val FIELD_FLIGHT_ID = "flightId"
        const val FIELD_ECPM = "ecpm"
        const val FIELD_PROPS = "props"

        /**
         * These keys are used only by buildCommonProps and never by toJsonObject.
         */
        const val FIELD_SCENE = "scene"
        const val FIELD_MEDIA_USER_ID = "mediaUserId"
        const val FIELD_TRACE_ID = "traceId"
        const val FIELD_SDK_VERSION = "sdkVersion"
        const val FIELD_APP_VERSION = "appVersion"
        const val FIELD_OS_VERSION = "osVersion"
        const val FIELD_BRAND = "brand"
        const val FIELD_MODEL = "model"
        const val FIELD_MANUFACTURER = "manufacturer"

        const val FIELD_ERROR_MSG = "errorMsg"
        const val FIELD_ERROR_CODE = "errorCode"

        const val ACTION_SDK_ERROR = "sdkError"

        /**
         * A fixed UID keeps older serialized instances readable as long as the set of fields stays
         * compatible.
         */
        private const val serialVersionUID: Long = -26360L

        /**
         * Every call reads the current context again, so a changed media user ID or trace ID shows
         * up in the next call's output.
         */
        fun buildCommonProps(scene: String): JSONObject =
            JSONObject().apply {
                put(FIELD_SCENE, scene)
                put(FIELD_MEDIA_USER_ID, LuckyCatContext.getMediaUserId())
                put(FIELD_TRACE_ID, LuckyCatContext.getTraceId())
                // With no app context, sdkVersion falls back to "unknown" and appVersion to an
                // empty string.
                put(FIELD_SDK_VERSION, LuckyCatContext.getAppContext()?.let { LuckyCatVersionUtils.getSdkVersion(it) } ?: "unknown")
                put(FIELD_APP_VERSION, LuckyCatContext.getAppContext()?.let { LuckyCatVersionUtils.getAppVersionName(it) } ?: "")
                put(FIELD_OS_VERSION, LuckyCatDeviceUtils.OSVersion)
                put(FIELD_BRAND, LuckyCatDeviceUtils.mobileBrand)
                put(FIELD_MODEL, LuckyCatDeviceUtils.mobileModel)
                put(FIELD_MANUFACTURER, LuckyCatDeviceUtils.mobileManufacturer)
            }
    }

    /**
     * put only throws for a null key or a non-finite number, and neither can come from these
     * constant keys with String, Int and Long values.
     */
    @Throws(JSONException::class)
    fun toJsonObject() = JSONObject().apply {
        put(FIELD_DEVICE_ID, deviceId)
        put(FIELD_DEVICE_ID_TYPE, deviceIdType)
        put(FIELD_OS, os)
        put(FIELD_CHANNEL, channel)
        put(FIELD_LOG_TIME, logTime)
        put(FIELD_ACTION, action)
        put(FIELD_DSP, dsp)
        put(FIELD_FLIGHT_ID, flightId)
        // In org.json, put with a null value removes the key, so a null ecpm leaves "ecpm" out of
        // the output instead of writing JSON null.
        put(FIELD_ECPM, ecpm)
        put(FIELD_PROPS, props)
    }
}
