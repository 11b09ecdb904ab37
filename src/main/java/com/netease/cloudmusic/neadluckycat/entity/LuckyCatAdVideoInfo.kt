/*
 * Holds an ad's video metadata, converts it to JSON and reads it back. Every field is optional.
 * parse turns a missing key, a JSON null or a read that throws into a null field, so partial data
 * still yields an instance.
 */
package com.netease.cloudmusic.neadluckycat.entity

import java.io.Serializable
import org.json.JSONObject

data class LuckyCatAdVideoInfo(val video: String? = null,
                               val height: Int? = null,
                               val width: Int? = null,
                               val videoDuration: Int? = null,
                               val videoMd5: String? = null) : Serializable {

    /**
     * With org.json, putting a null value removes the key, so null fields are left out of the
     * output and read back as null by parse.
     */
    fun toJsonObject() = JSONObject().apply {
        put("video", video)
        put("height", height)
        put("width", width)
        put("videoDuration", videoDuration)
        put("videoMd5", videoMd5)
    }

    companion object {
        private const val serialVersionUID: Long = -14201754588919L

        /**
         * A null input gives an all-null instance rather than throwing.
         */
        fun parse(jsonObject: JSONObject?) = if (jsonObject == null) LuckyCatAdVideoInfo() else {
            LuckyCatAdVideoInfo(
                try {
                    if (jsonObject.isNull("video")) null else jsonObject.optString("video")
                } catch (throwable: Throwable) {
                    null
                },
                try {
                    // optInt coerces numeric strings, so "480" gives 480, while a non-numeric
                    // value such as "abc" gives 0 rather than null.
                    if (jsonObject.isNull("height")) null else jsonObject.optInt("height")
                } catch (throwable: Throwable) {
                    null
                },
                try {
                    if (jsonObject.isNull("width")) null else jsonObject.optInt("width")
                } catch (throwable: Throwable) {
                    null
                },
                try {
                    if (jsonObject.isNull("videoDuration")) null else jsonObject.optInt("videoDuration")
                } catch (throwable: Throwable) {
                    null
                },
                try {
                    if (jsonObject.isNull("videoMd5")) null else jsonObject.optString("videoMd5")
                } catch (throwable: Throwable) {
                    null
                }
            )
        }
    }
}
