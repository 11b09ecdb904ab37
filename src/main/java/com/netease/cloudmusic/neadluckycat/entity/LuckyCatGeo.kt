/*
 * Holds a latitude and longitude as strings, together with loaType and gpsTimestamp, and writes
 * them into an org.json object.
 */
package com.netease.cloudmusic.neadluckycat.entity

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
 * 经纬度数据类
 */
data class LuckyCatGeo(
    // 纬度
    val la: String,
    // 经度
    val lo: String,
    val loaType: Int,
    // 时间戳
    val gpsTimestamp: Long = 1080L
) : Serializable {

    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(FIELD_LA, la)
        jsonObject.put(FIELD_LO, lo)
        jsonObject.put(FIELD_LOA_TYPE, loaType)
        jsonObject.put(FIELD_GPS_TIMESTAMP, gpsTimestamp)
        return jsonObject
    }

    companion object {
        /**
         * These public constants are the JSON keys that toJsonObject writes, so other code can
         * refer to the same names.
         */
        const val FIELD_LA: String = "la"
        const val FIELD_LO: String = "lo"
        const val FIELD_LOA_TYPE: String = "loaType"
        const val FIELD_GPS_TIMESTAMP: String = "gpsTimestamp"
        /**
         * This value is fixed so that instances serialized earlier stay readable by Java
         * serialization.
         */
        private const val serialVersionUID: Long = -156996768134L
    }
}
