/*
 * Holds an image's address, size and checksum, and reads and writes them as JSON under the same
 * four keys.
 */
package com.netease.cloudmusic.neadluckycat.entity

import java.io.Serializable
import org.json.JSONObject

data class LuckyCatAdImageInfo(
    val img: String? = null,
    val height: Int? = null,
    val width: Int? = null,
    val md5: String? = null
) : Serializable {

    companion object {
        private const val serialVersionUID = -24L
        fun parse(jsonObject: JSONObject?): LuckyCatAdImageInfo {
            // A null object yields an instance with every field null instead of failing.
            if (jsonObject == null) return LuckyCatAdImageInfo()
            val img = kotlin.runCatching {
                if (jsonObject.isNull("img")) null
                else jsonObject.optString("img")
            }.getOrNull()
            val height = kotlin.runCatching {
                // isNull is true for a missing key or a JSON null, so both give null; a
                // non-numeric value gives 0 from optInt.
                if (jsonObject.isNull("height")) null
                else jsonObject.optInt("height")
            }.getOrNull()
            val width = kotlin.runCatching {
                if (jsonObject.isNull("width")) null
                else jsonObject.optInt("width")
            }.getOrNull()
            val md5 = kotlin.runCatching {
                if (jsonObject.isNull("md5")) null
                else jsonObject.optString("md5")
            }.getOrNull()
            return LuckyCatAdImageInfo(img, height, width, md5)

        }
    }

    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            // Putting a null value removes the key, so null fields are left out and parse reads
            // them back as null.
            put("img", img)
            put("height", height)
            put("width", width)
            put("md5", md5)
        }
    }
}
