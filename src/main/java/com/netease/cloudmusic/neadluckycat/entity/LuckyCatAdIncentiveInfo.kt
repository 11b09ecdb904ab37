/*
 * Carries an ad's incentive settings (an integer method code, an interval, two stay times and a
 * prompt text) and converts them to and from JSON under matching keys; parse turns missing or
 * JSON-null fields into null, and toJsonObject leaves null fields out.
 */
package com.netease.cloudmusic.neadluckycat.entity

import java.io.Serializable
import org.json.JSONObject

data class LuckyCatAdIncentiveInfo(
    val rightsGainMethod: Int? = null,
    val validVideoInterval: Long? = null,
    val clickStayTime: Int? = null,
    val clickStayTimeExtend: Int? = null,
    val prompt: String? = null
) : Serializable {

    companion object {
        private const val serialVersionUID = -114L
        fun parse(jsonObject: JSONObject?): LuckyCatAdIncentiveInfo {
            // With no object, all five fields are null.
            if (jsonObject == null) return LuckyCatAdIncentiveInfo()
            val rightsGainMethod = kotlin.runCatching {
                if (jsonObject.isNull("rightsGainMethod")) null
                else jsonObject.optInt("rightsGainMethod")
            }.getOrNull()
            val validVideoInterval = kotlin.runCatching {
                // optLong truncates a fractional number, so 2.9 yields 2; a text such as "5" is
                // converted to 5, while a non-numeric value yields 0.
                if (jsonObject.isNull("validVideoInterval")) null
                else jsonObject.optLong("validVideoInterval")
            }.getOrNull()
            val clickStayTime = kotlin.runCatching {
                if (jsonObject.isNull("clickStayTime")) null
                else jsonObject.optInt("clickStayTime")
            }.getOrNull()
            val clickStayTimeExtend = kotlin.runCatching {
                if (jsonObject.isNull("clickStayTimeExtend")) null
                else jsonObject.optInt("clickStayTimeExtend")
            }.getOrNull()
            val prompt = kotlin.runCatching {
                // optString turns a non-string value into its text, so the number 7 becomes "7".
                if (jsonObject.isNull("prompt")) null
                else jsonObject.optString("prompt")
            }.getOrNull()
            return LuckyCatAdIncentiveInfo(
                rightsGainMethod,
                validVideoInterval,
                clickStayTime,
                clickStayTimeExtend,
                prompt
            )

        }
    }

    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            // Null fields are removed rather than written as JSON null, so the object holds only
            // keys that had values.
            put("rightsGainMethod", rightsGainMethod)
            put("validVideoInterval", validVideoInterval)
            put("clickStayTime", clickStayTime)
            put("clickStayTimeExtend", clickStayTimeExtend)
            put("prompt", prompt)
        }
    }
}
