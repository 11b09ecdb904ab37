/*
 * Converts one ad creative between org.json objects and an immutable, Serializable data holder.
 * The companion parse reads every key on its own, so one malformed field leaves only that property
 * null or its list short while the rest still load. Nested objects and list items are handed to
 * the parse methods of their own types. toJsonObject goes the other way, writing the same key
 * names and delegating nested values to their toJsonObject methods, so its output can be fed back
 * into parse. No state is shared between calls, and each call builds a fresh object.
 */
package com.netease.cloudmusic.neadluckycat.entity

import java.io.Serializable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every property is nullable with a null default, so the no-argument constructor yields an empty
 * creative; parse returns exactly that for a null input.
 */
data class LuckyCatAdCreatvie(
    // 广告创意id
    val creativeId: String? = null,

    val creativeType: Int? = null,

    val productType: Int? = null,

    // [深度链接]
    val deepLink: String? = null,

    // [落地页链接]
    val destinationUrl: String? = null,

    // [下载链接]
    val downloadUrl: String? = null,

    val appId: String? = null,

    // [跳转到微信小程序的id]
    val wechatAppId: String? = null,

    // [跳转到微信小程序的页面]
    val wechatAppPath: String? = null,

    // 应用元信息
    val appInfo: LuckyCatAppInfo? = null,

    val actionContent: String? = null,

    val invocationStyle: Int? = null,

    // [主标题]
    val mainTitle: String? = null,

    // 副标题
    val subTitle: String? = null,

    // 详细描述
    val content: String? = null,

    // 品牌物料名称
    val brandName: String? = null,

    // 品牌物料图标链接
    val brandImgUrl: String? = null,

    // 图片列表
    val imageList: List<LuckyCatAdImageInfo>? = null,

    val video: LuckyCatAdVideoInfo? = null,


    val incentiveInfo: LuckyCatAdIncentiveInfo? = null,

    val winMonitor: List<String>? = null,

    val impressMonitor: List<String>? = null,

    val clickMonitor: List<String>? = null,

    //视频监控
    val videoMonitor: List<LuckyCatAdVideoMonitorInfo>? = null,

    //转化追踪监控
    val conversionMonitor: List<LuckyCatAdConversionMonitorInfo>? = null,

    val reportClickPosInfo: Int? = null,

    val monitorSldCodeMap: LuckyCatAdMonitorSldCodeMap? = null
): Serializable {
    companion object {
        /**
         * Fixed stream identifier for Java serialization; keeping it unchanged lets instances
         * written earlier still be read after compatible property changes, while changing it makes
         * those instances fail to deserialize.
         */
        private const val serialVersionUID: Long = -58

        /**
         * Builds a creative from JSON without throwing: locals start as null or empty lists, each
         * key is read in its own try block that swallows any Throwable, and the locals are passed
         * to the constructor at the end. Unlike the constructor defaults, the list properties come
         * back as non-null, possibly empty, lists.
         */
        @Suppress("unused")
        fun parse(jsonObject: JSONObject?): LuckyCatAdCreatvie {
            // A null object short-circuits to the all-null instance before any key is read.
            if (jsonObject == null) return LuckyCatAdCreatvie()
            var creativeId: String? = null
            var creativeType: Int? = null
            var productType: Int? = null
            var deepLink: String? = null
            var destinationUrl: String? = null
            var downloadUrl: String? = null
            var appId: String? = null
            var wechatAppId: String? = null
            var wechatAppPath: String? = null
            var appInfo: LuckyCatAppInfo? = null
            var actionContent: String? = null
            var invocationStyle: Int? = null
            var mainTitle: String? = null
            var subTitle: String? = null
            var content: String? = null
            var brandName: String? = null
            var brandImgUrl: String? = null
            // List locals are filled in place and handed to the constructor as they are, which is
            // why parse never yields a null list even when the key is missing.
            val imageList: MutableList<LuckyCatAdImageInfo> = mutableListOf()
            var video: LuckyCatAdVideoInfo? = null
            var incentiveInfo: LuckyCatAdIncentiveInfo? = null
            val winMonitor: MutableList<String> = mutableListOf()
            val impressMonitor: MutableList<String> = mutableListOf()
            val clickMonitor: MutableList<String> = mutableListOf()
            val videoMonitor: MutableList<LuckyCatAdVideoMonitorInfo> = mutableListOf()
            val conversionMonitor: MutableList<LuckyCatAdConversionMonitorInfo> = mutableListOf()
            var reportClickPosInfo: Int? = null
            var monitorSldCodeMap: LuckyCatAdMonitorSldCodeMap? = null
            // isNull is true both for an absent key and for an explicit JSON null, so either case
            // keeps the property null; any other value is coerced by optString, for example the
            // number 123 becomes the string "123".
            try {
                creativeId = if (!jsonObject.isNull("creativeId")) jsonObject.optString("creativeId") else null
            } catch (ignore: Throwable) {}
            try {
                // optInt coerces rather than rejects: 3.7 becomes 3, the string "5" becomes 5, and
                // a non-numeric string such as "abc" becomes 0, not null. productType,
                // invocationStyle and reportClickPosInfo are read the same way.
                creativeType = if (!jsonObject.isNull("creativeType")) jsonObject.optInt("creativeType") else null
            } catch (ignore: Throwable) {}
            try {
                productType = if (!jsonObject.isNull("productType")) jsonObject.optInt("productType") else null
            } catch (ignore: Throwable) {}
            try {
                deepLink = if (!jsonObject.isNull("deepLink")) jsonObject.optString("deepLink") else null
            } catch (ignore: Throwable) {}
            try {
                destinationUrl = if (!jsonObject.isNull("destinationUrl")) jsonObject.optString("destinationUrl") else null
            } catch (ignore: Throwable) {}
            try {
                downloadUrl = if (!jsonObject.isNull("downloadUrl")) jsonObject.optString("downloadUrl") else null
            } catch (ignore: Throwable) {}
            try {
                appId = if (!jsonObject.isNull("appId")) jsonObject.optString("appId") else null
            } catch (ignore: Throwable) {}
            try {
                wechatAppId = if (!jsonObject.isNull("wechatAppId")) jsonObject.optString("wechatAppId") else null
            } catch (ignore: Throwable) {}
            try {
                wechatAppPath = if (!jsonObject.isNull("wechatAppPath")) jsonObject.optString("wechatAppPath") else null
            } catch (ignore: Throwable) {}
            try {
                // getJSONObject throws when the value is not an object, for example a plain
                // string, and the catch then leaves appInfo null. video, incentiveInfo and
                // monitorSldCodeMap behave the same way.
                appInfo = if (!jsonObject.isNull("appInfo")) LuckyCatAppInfo.parse(jsonObject.getJSONObject("appInfo")) else null
            } catch (ignore: Throwable) {}
            try {
                actionContent = if (!jsonObject.isNull("actionContent")) jsonObject.optString("actionContent") else null
            } catch (ignore: Throwable) {}
            try {
                invocationStyle = if (!jsonObject.isNull("invocationStyle")) jsonObject.optInt("invocationStyle") else null
            } catch (ignore: Throwable) {}
            try {
                mainTitle = if (!jsonObject.isNull("mainTitle")) jsonObject.optString("mainTitle") else null
            } catch (ignore: Throwable) {}
            try {
                subTitle = if (!jsonObject.isNull("subTitle")) jsonObject.optString("subTitle") else null
            } catch (ignore: Throwable) {}
            try {
                content = if (!jsonObject.isNull("content")) jsonObject.optString("content") else null
            } catch (ignore: Throwable) {}
            try {
                brandName = if (!jsonObject.isNull("brandName")) jsonObject.optString("brandName") else null
            } catch (ignore: Throwable) {}
            try {
                brandImgUrl = if (!jsonObject.isNull("brandImgUrl")) jsonObject.optString("brandImgUrl") else null
            } catch (ignore: Throwable) {}
            try {
                if (!jsonObject.isNull("imageList")) {
                    // getJSONArray throws on a non-array value, which the surrounding catch turns
                    // into an empty list.
                    val arr = jsonObject.getJSONArray("imageList");
                    if (arr != null) {
                        val len = arr.length()
                        for (i in 0 until len) {
                            // Items are appended one at a time, so a bad element stops the loop
                            // but keeps what came before it: for [obj, obj, "x", obj]
                            // getJSONObject fails at index 2 and imageList ends with two entries.
                            // The video and conversion monitor loops behave the same way.
                            imageList.add(LuckyCatAdImageInfo.parse(arr.getJSONObject(i)))
                        }
                    }
                }
            } catch (ignore: Throwable) {}
            try {
                video = if (!jsonObject.isNull("video")) LuckyCatAdVideoInfo.parse(jsonObject.getJSONObject("video")) else null
            } catch (ignore: Throwable) {}
            try {
                incentiveInfo = if (!jsonObject.isNull("incentiveInfo")) LuckyCatAdIncentiveInfo.parse(jsonObject.getJSONObject("incentiveInfo")) else null
            } catch (ignore: Throwable) {}
            try {
                if (!jsonObject.isNull("winMonitor")) {
                    // optJSONArray returns null instead of throwing for a non-array value, so a
                    // wrong type skips the loop and leaves winMonitor empty; impressMonitor and
                    // clickMonitor are read the same way.
                    val arr = jsonObject.optJSONArray("winMonitor");
                    if (arr != null && arr.length() > 0) {
                        val len = arr.length()
                        for (i in 0 until len) {
                            winMonitor.add(arr.getString(i))
                        }
                    }
                }
            } catch (ignore: Throwable) {}
            try {
                if (!jsonObject.isNull("impressMonitor")) {
                    val arr = jsonObject.optJSONArray("impressMonitor");
                    if (arr != null && arr.length() > 0) {
                        val len = arr.length()
                        for (i in 0 until len) {
                            impressMonitor.add(arr.getString(i))
                        }
                    }
                }
            } catch (ignore: Throwable) {}
            try {
                if (!jsonObject.isNull("clickMonitor")) {
                    val arr = jsonObject.optJSONArray("clickMonitor");
                    if (arr != null && arr.length() > 0) {
                        val len = arr.length()
                        for (i in 0 until len) {
                            clickMonitor.add(arr.getString(i))
                        }
                    }
                }
            } catch (ignore: Throwable) {}
            try {
                if (!jsonObject.isNull("videoMonitor")) {
                    val arr = jsonObject.getJSONArray("videoMonitor");
                    if (arr != null) {
                        val len = arr.length()
                        for (i in 0 until len) {
                            videoMonitor.add(LuckyCatAdVideoMonitorInfo.parse(arr.getJSONObject(i)))
                        }
                    }
                }
            } catch (ignore: Throwable) {}
            try {
                if (!jsonObject.isNull("conversionMonitor")) {
                    val arr = jsonObject.getJSONArray("conversionMonitor");
                    if (arr != null) {
                        val len = arr.length()
                        for (i in 0 until len) {
                            conversionMonitor.add(LuckyCatAdConversionMonitorInfo.parse(arr.getJSONObject(i)))
                        }
                    }
                }
            } catch (ignore: Throwable) {}
            try {
                reportClickPosInfo = if (!jsonObject.isNull("reportClickPosInfo")) jsonObject.optInt("reportClickPosInfo") else null
            } catch (ignore: Throwable) {}
            try {
                // Assigned only inside the check, so the local keeps its initial null when the key
                // is absent or null.
                if (!jsonObject.isNull("monitorSldCodeMap")) {
                    monitorSldCodeMap = LuckyCatAdMonitorSldCodeMap.parse(jsonObject.getJSONObject("monitorSldCodeMap"))
                }
            } catch (ignore: Throwable) {}
            // Arguments are positional and must stay in the constructor's property order; many
            // neighbours share the type String? or Int?, so a swap would still compile but would
            // put values under the wrong property.
            return LuckyCatAdCreatvie(
                creativeId,
                creativeType,
                productType,
                deepLink,
                destinationUrl,
                downloadUrl,
                appId,
                wechatAppId,
                wechatAppPath,
                appInfo,
                actionContent,
                invocationStyle,
                mainTitle,
                subTitle,
                content,
                brandName,
                brandImgUrl,
                imageList,
                video,
                incentiveInfo,
                winMonitor,
                impressMonitor,
                clickMonitor,
                videoMonitor,
                conversionMonitor,
                reportClickPosInfo,
                monitorSldCodeMap
            )
        }
    }

    /**
     * Declared so that Java callers see the checked JSONException that JSONObject.put may raise.
     */
    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        // put with a null value removes the key rather than writing JSON null, so every null
        // scalar or nested object is simply absent from the output; parse treats an absent key as
        // null, so such values round-trip.
        jsonObject.put("creativeId", creativeId)
        jsonObject.put("creativeType", creativeType)
        jsonObject.put("productType", productType)
        jsonObject.put("deepLink", deepLink)
        jsonObject.put("destinationUrl", destinationUrl)
        jsonObject.put("downloadUrl", downloadUrl)
        jsonObject.put("appId", appId)
        jsonObject.put("wechatAppId", wechatAppId)
        jsonObject.put("wechatAppPath", wechatAppPath)
        jsonObject.put("appInfo", appInfo?.toJsonObject())
        jsonObject.put("actionContent", actionContent)
        jsonObject.put("invocationStyle", invocationStyle)
        jsonObject.put("mainTitle", mainTitle)
        jsonObject.put("subTitle", subTitle)
        jsonObject.put("content", content)
        jsonObject.put("brandName", brandName)
        jsonObject.put("brandImgUrl", brandImgUrl)
        // imageList is always written as an array, empty when the property is null, so a null list
        // comes back from parse as an empty list rather than null. videoMonitor and
        // conversionMonitor are written the same way.
        jsonObject.put("imageList", JSONArray().also { array ->
            imageList?.forEach {
                array.put(it.toJsonObject())
            }
        })
        jsonObject.put("video", video?.toJsonObject())
        jsonObject.put("incentiveInfo", incentiveInfo?.toJsonObject())
        // The string monitor lists differ: a null list gives a null value and so no key at all,
        // while a non-null list is copied into a new JSONArray.
        jsonObject.put("winMonitor", winMonitor?.let { JSONArray(it) })
        jsonObject.put("impressMonitor", impressMonitor?.let { JSONArray(it) })
        jsonObject.put("clickMonitor", clickMonitor?.let { JSONArray(it) })
        jsonObject.put("videoMonitor", JSONArray().also { array ->
            videoMonitor?.forEach {
                array.put(it.toJsonObject())
            }
        })
        jsonObject.put("conversionMonitor", JSONArray().also { array ->
            conversionMonitor?.forEach {
                array.put(it.toJsonObject())
            }
        })
        jsonObject.put("reportClickPosInfo", reportClickPosInfo)
        jsonObject.put("monitorSldCodeMap", monitorSldCodeMap?.toJsonObject())
        return jsonObject
    }
}
