/*
 * Holds one ad server response and converts it to and from org.json objects. parse tolerates a
 * null object, missing or JSON-null fields and a broken ads array, and stamps the response
 * requestId onto every parsed ad; toJsonObject writes the fields back.
 */
package com.netease.cloudmusic.neadluckycat.entity

import androidx.annotation.Keep
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 广告平台服务端接口返回响应
 * [requestId] 用户返回响应id
 * [result] 响应码
 * [err] 错误信息
 * [ads] 广告数据列表
 */
@Keep
data class LuckyCatAdCommonResult (
    val requestId: String? = null,
    val result: Int? = null,
    val err: String? = null,
    val ads: List<LuckyCatAdInfo>? = null
)
    : Serializable {

    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            // With org.json, put with a null value removes the key, so null fields are omitted.
            put("requestId", requestId)
            put("result", result)
            put("err", err)
            val adJsonArray = JSONArray()
            ads?.forEach { adItem ->
                adJsonArray.put(adItem.toJsonObject())
            }
            // ads is always written, as an empty array when the list is null.
            put("ads", adJsonArray)
        }
    }

    companion object {

        private const val serialVersionUID = -18880L

        fun parse(jsonObject: JSONObject?): LuckyCatAdCommonResult {
            if (jsonObject == null) {
                return LuckyCatAdCommonResult()
            }
            // The parsed result always has a non-null ads list, empty when ads is absent or
            // broken.
            val ads = ArrayList<LuckyCatAdInfo>()
            val requestId = runCatching {
                // isNull is true for an absent key or JSON null, so both become Kotlin null
                // instead of an opt default.
                if (!jsonObject.isNull("requestId")) {
                    jsonObject.optString("requestId")
                } else {
                    null
                }
            }.getOrNull()
            val result = runCatching {
                if (!jsonObject.isNull("result")) {
                    // optInt coerces; a value such as "abc" gives 0, not null.
                    jsonObject.optInt("result")
                } else {
                    null
                }
            }.getOrNull()
            val err = runCatching {
                if (!jsonObject.isNull("err")) {
                    jsonObject.optString("err")
                } else {
                    null
                }
            }.getOrNull()
            // One runCatching covers the whole loop: with three items and the second not an
            // object, only the first is kept and no error surfaces.
            runCatching  {
                if (!jsonObject.isNull("ads")) {
                    jsonObject.getJSONArray("ads")?.let { adsJsonArray ->
                        for (i in 0 until adsJsonArray.length()) {
                            val ad = LuckyCatAdInfo.parse(adsJsonArray.getJSONObject(i))
                            // Each ad carries the response requestId for later per-ad use.
                            ad.requestId = requestId
                            ads.add(ad)
                        }
                    }
                }
            }
            return LuckyCatAdCommonResult(
                requestId = requestId,
                result = result,
                err = err,
                ads = ads
            )
        }
    }
}
