/*
 * Describes the placement sent with each ad request: a required category, a bid floor that
 * defaults to 1, and a platform that defaults to "android". toJsonObject writes these three fields
 * under the FIELD_ keys.
 */
package com.netease.cloudmusic.neadluckycat.entity

import java.io.Serializable
import org.json.JSONObject

data class LuckyCatAdSlot(val category: String, val bidFloor: Long = DEFAULT_BID_FLOOR, val platform: String = "android") : Serializable {

    fun toJsonObject() = JSONObject().apply {
        put(FIELD_CATEGORY, category)
        put(FIELD_BID_FLOOR, bidFloor)
        put(FIELD_PLATFORM, platform)
    }

    companion object {
        private const val serialVersionUID: Long = -22976L

        /**
         * 默认底价
         */
        const val DEFAULT_BID_FLOOR = 1L

        const val FIELD_CATEGORY = "category"

        const val FIELD_BID_FLOOR = "bidFloor"

        const val FIELD_PLATFORM = "platform"
    }

}
