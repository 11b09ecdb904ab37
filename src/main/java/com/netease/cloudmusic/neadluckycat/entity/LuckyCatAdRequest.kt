package com.netease.cloudmusic.neadluckycat.entity

import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdCommonUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAppDebug
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatContext
import java.io.Serializable
import org.json.JSONObject

/**
 * Defaults are evaluated at each construction, so every new instance gets a fresh requestId and
 * timestamp, while copy() keeps the existing ones. extJson is left out of serialization, as a
 * JSONObject is not Serializable, so a deserialized request sends no "extJson".
 */
data class LuckyCatAdRequest(val adSlot: LuckyCatAdSlot, val appId: String = LuckyCatContext.getAppId(),
                             val requestId: String = LuckyCatAdCommonUtils.createRequestId(), val device: LuckyCatAdDevice = LuckyCatAdCommonUtils.createAdDevice(),
                             @Transient val extJson: JSONObject = LuckyCatAdCommonUtils.createExtJson(), val timestamp: Long = System.currentTimeMillis(),
                             val sdkVersion: String? = "") : Serializable {

    fun toJsonObject() = JSONObject().apply {
        put(FIELD_REQUEST_ID, requestId)
        put(FIELD_APP_ID, appId)
        put(FIELD_AD_SLOT, adSlot.toJsonObject())
        put(FIELD_DEVICE, device.toJsonObject())
        put(FIELD_EXT_JSON, extJson)
        put(FIELD_TIMESTAMP, timestamp)
        // org.json drops a key whose value is null, so a null sdkVersion omits "sdkVersion", while
        // the default "" is sent.
        put(FIELD_SDK_VERSION, sdkVersion)
        // "trace" is added only when isAppDebug() returns true.
        if (LuckyCatAppDebug.isAppDebug()) {
            put(FIELD_SDK_TRACE, FIELD_SDK_TRACE_VALUE_OPEN)
        }
    }

    companion object {
        /**
         * Changing this breaks deserialization of previously serialized instances.
         */
        private const val serialVersionUID: Long = -18834L

        const val FIELD_REQUEST_ID = "requestId"

        const val FIELD_APP_ID = "appId"

        const val FIELD_AD_SLOT = "adSlot"

        const val FIELD_DEVICE = "device"

        const val FIELD_EXT_JSON = "extJson"

        const val FIELD_TIMESTAMP = "timestamp"

        const val FIELD_SDK_VERSION = "sdkVersion"

        const val FIELD_SDK_TRACE = "trace"
        
        const val FIELD_SDK_TRACE_VALUE_OPEN = "open"
    }
}
