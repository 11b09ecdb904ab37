/*
 * Holds one serializable ad monitoring event and the wire field names used to report it. Device
 * ID, channel and log time default to values read when the object is constructed, so two events
 * built at different times can differ even with identical arguments. toJsonObject flattens an
 * event into a JSONObject whose keys differ from the property names. buildCommonProps builds a
 * separate JSONObject of scene, user, trace, version and device fields, which callers can then use
 * as event detail.
 */
package com.netease.cloudmusic.neadunion.core.entity

import com.netease.cloudmusic.neadunion.core.NEAdUnionSDK
import com.netease.cloudmusic.neadunion.utils.NEAdUnionDeviceUtils
import com.netease.cloudmusic.neadunion.utils.NEAdUnionKContext
import com.netease.cloudmusic.neadunion.utils.NEAdUnionVersionUtils
import java.io.Serializable
import org.json.JSONObject

/**
 * 广告数据监控信息
 */
data class NEAdUnionAdMonitorData(
    val eventKey: String,
    val adProviderType: String,
    val adPositionCode: String,
    val adPrice: Int? = null,
    val eventDetail: String,
    val deviceId: String = NEAdUnionKContext.oaid,
    val deviceIdType: String = "oaid",
    val os: String = "Android",
    val channel: String = NEAdUnionSDK.config.channel,
    val logTime: Long = System.currentTimeMillis()
) : Serializable {

    companion object {
        /**
         * A fixed serialVersionUID keeps Java serialization compatible across builds as long as
         * the field layout stays compatible.
         */
        private const val serialVersionUID: Long = 3819397799740401958
        /* action 类型 */
        const val ACTION_REQ_RESULT = "reqResult"
        const val ACTION_CLICK = "click"
        const val ACTION_EXPOSE = "expose"
        const val ACTION_SDK_ERROR = "sdkError"
        const val ACTION_RER_START = "reqStart"
        const val ACTION_BIDDING = "bidding"

        /* props 中的字段 */
        // 公共字段 start
        const val FIELD_SCENE = "scene"
        const val FIELD_MEDIA_USER_ID = "mediaUserId"
        const val FIELD_TRACE_ID = "traceId"
        const val FIELD_SDK_VERSION = "sdkVersion"
        const val FIELD_APP_VERSION = "appVersion"
        const val FIELD_OS_VERSION = "osVersion"
        const val FIELD_BRAND = "brand"
        const val FIELD_MODEL = "model"
        const val FIELD_MANUFACTURER = "manufacturer"
        // 公共字段 end
        // action: reqResult private field start
        const val FIELD_STATE = "state"
        /**
         * Values written under FIELD_STATE: 1 marks a successful request and -1 a failed one.
         */
        const val FIELD_STATE_SUCCESS = 1
        const val FIELD_STATE_FAILURE = -1
        const val FIELD_RESPONSE_DURATION = "responseDuration"
        const val FIELD_ERROR_CODE = "errorCode"
        const val FIELD_ERROR_MSG = "errorMsg"
        // action: reqResult private field end
        // action: sdkError private field
        const val FIELD_EXTRA_INFO = "extraInfo"

        // action: reqStart private field
        const val FIELD_REQ_DSP_LIST = "reqDspList"

        // action: biding private field
        const val FIELD_BIDDING_RESULT = "biddingResult"

        // All action private field
        const val FIELD_REQ_RESULT_LIST = "reqResultList" // 请求的结果集

        // default
        const val FIELD_CHANNEL = "channel"
        const val FIELD_ACTION = "action"
        const val FIELD_OS = "os"
        const val FIELD_DSP = "dsp"
        const val FIELD_DEVICE_ID = "deviceId"
        const val FIELD_DEVICE_ID_TYPE = "deviceIdType"
        const val FIELD_LOG_TIME = "logTime"
        const val FIELD_FLIGHT_ID = "flightId"
        const val FIELD_ECPM = "ecpm"
        const val FIELD_PROPS = "props"

        /**
         * Reads context and device info at call time, so each call reflects current state; when
         * appContext is null, sdkVersion falls back to "unknown" and appVersion to an empty
         * string.
         */
        fun buildCommonProps(scene: String): JSONObject {
            return JSONObject().apply {
                put(FIELD_SCENE, scene)
                put(FIELD_MEDIA_USER_ID, NEAdUnionKContext.mediaUserId)
                put(FIELD_TRACE_ID, NEAdUnionKContext.getTraceId())
                put(FIELD_SDK_VERSION, NEAdUnionKContext
                    .appContext
                    ?.let { NEAdUnionVersionUtils.getSdkVersion(it) }
                    ?: "unknown")
                put(FIELD_APP_VERSION, NEAdUnionKContext
                    .appContext
                    ?.let { NEAdUnionVersionUtils.getAppVersionName(it) }
                    ?: "")
                put(FIELD_OS_VERSION, NEAdUnionDeviceUtils.getOSVersion())
                put(FIELD_BRAND, NEAdUnionDeviceUtils.getMobileBrand())
                put(FIELD_MODEL, NEAdUnionDeviceUtils.getMobileModel())
                put(FIELD_MANUFACTURER, NEAdUnionDeviceUtils.getMobileManufacturer())
            }
        }
    }
    /**
     * Maps properties to report keys, for example eventKey to "action", adProviderType to "dsp"
     * and adPositionCode to "flightId"; a new JSONObject is built on every call.
     */
    fun toJsonObject() :JSONObject {
        return JSONObject().apply {
            put(FIELD_DEVICE_ID, deviceId)
            put(FIELD_DEVICE_ID_TYPE, deviceIdType)
            put(FIELD_OS, os)
            put(FIELD_CHANNEL, channel)
            put(FIELD_LOG_TIME, logTime)
            put(FIELD_ACTION, eventKey)
            put(FIELD_DSP, adProviderType)
            put(FIELD_FLIGHT_ID, adPositionCode)
            // With org.json, putting a null value removes the key, so "ecpm" is absent whenever
            // adPrice is null.
            put(FIELD_ECPM, adPrice)
            // eventDetail is stored as a plain string, so JSON text placed here appears as a
            // quoted string rather than a nested object.
            put(FIELD_PROPS, eventDetail)
        }
    }
}
