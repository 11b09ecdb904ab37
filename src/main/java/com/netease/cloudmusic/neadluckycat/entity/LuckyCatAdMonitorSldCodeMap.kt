/*
 * Holds one optional string per interaction type (unknown, click, slide, shake, twist) and
 * converts it to and from JSON. parse never throws, and any value that is missing, null or
 * unreadable becomes null. toJsonObject drops null fields, so parsing its output gives back an
 * equal instance.
 */
package com.netease.cloudmusic.neadluckycat.entity

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

data class LuckyCatAdMonitorSldCodeMap(
    val unknown: String? = null,
    val click: String? = null,
    val slide: String? = null,
    val shake: String? = null,
    val twist: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -2989792L

        fun parse(jsonObject: JSONObject?): LuckyCatAdMonitorSldCodeMap {
            // A null object yields an instance whose fields are all null.
            jsonObject ?: return LuckyCatAdMonitorSldCodeMap()
            return LuckyCatAdMonitorSldCodeMap(
                unknown = runCatching { jsonObject.takeIf { !it.isNull("unknown") }?.optString("unknown") }.getOrNull(),
                click = runCatching { jsonObject.takeIf { !it.isNull("click") }?.optString("click") }.getOrNull(),
                slide = runCatching { jsonObject.takeIf { !it.isNull("slide") }?.optString("slide") }.getOrNull(),
                shake = runCatching { jsonObject.takeIf { !it.isNull("shake") }?.optString("shake") }.getOrNull(),
                twist = runCatching { jsonObject.takeIf { !it.isNull("twist") }?.optString("twist") }.getOrNull()
            )
        }
    }

    @Throws(JSONException::class)
    fun toJsonObject() = JSONObject().apply {
        put("unknown", unknown)
        put("click", click)
        put("slide", slide)
        put("shake", shake)
        put("twist", twist)
    }
}
