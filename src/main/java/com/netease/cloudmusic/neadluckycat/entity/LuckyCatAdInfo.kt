/*
 * Holds one ad's data parsed from JSON and exposes its nested creative as flat, defaulted values
 * for display, click handling and monitoring. The companion parse builds an instance field by
 * field, and toJsonObject writes it back out. requestId is a mutable field that parse never fills,
 * so callers set it after parsing. The getters read through LuckyCatAdCreatvie and its incentive
 * info, and return empty strings, zero, null or a fixed default when any link in that chain is
 * absent.
 */
package com.netease.cloudmusic.neadluckycat.entity

import com.netease.cloudmusic.neadluckycat.inf.ILuckyCatAdInfo
import java.io.Serializable
import org.json.JSONObject

data class LuckyCatAdInfo(
    val adId: String? = null,
    val adCategory: String? = null,
    val price: Long? = null,
    val creatvie: LuckyCatAdCreatvie? = null,
    val adSource: Int? = null,
    var requestId: String? = null,
) : Serializable, ILuckyCatAdInfo {

    companion object {
        /**
         * A fixed serialVersionUID keeps serialized instances readable while this class's
         * serialized form stays compatible.
         */
        private const val serialVersionUID = -93512238981L

        /**
         * A null object yields an instance with every field null. Each field is read in its own
         * try block, so a bad value leaves only that field null. The isNull guard turns a missing
         * key or a JSON null into Kotlin null instead of optString's empty string or optLong's
         * zero.
         */
        fun parse(jsonObject: JSONObject?): LuckyCatAdInfo {
            if (jsonObject == null) {
                return LuckyCatAdInfo()
            }
            var adId: String? = null
            var adCategory: String? = null
            var price: Long? = null
            var adSource: Int? = null
            var creatvie: LuckyCatAdCreatvie? = null
            try {
                adId = if (!jsonObject.isNull("adId")) jsonObject.optString("adId") else null
            } catch (e: Throwable) {
            }

            try {
                adCategory = if (!jsonObject.isNull("adCategory")) jsonObject.optString("adCategory") else null
            } catch (e: Throwable) {
            }

            try {
                // optLong falls back to 0 for a value it cannot coerce: {"price":"abc"} gives
                // price 0L, not null.
                price = if (!jsonObject.isNull("price")) jsonObject.optLong("price") else null
            } catch (e: Throwable) {
            }
            try {
                adSource = if (!jsonObject.isNull("adSource")) jsonObject.optInt("adSource") else null
            } catch (e: Throwable) {
            }
            try {
                if (!jsonObject.isNull("creatvie")) {
                    // getJSONObject throws when the value is not an object, for example a string;
                    // the catch then leaves creatvie null.
                    creatvie = LuckyCatAdCreatvie.parse(jsonObject.getJSONObject("creatvie"))
                }
            } catch (e: Throwable) {
            }
            // requestId is not passed here, so a parsed instance starts with requestId null.
            return LuckyCatAdInfo(adId, adCategory, price, creatvie, adSource)
        }
    }

    /**
     * With org.json, putting a null value removes the key, so null fields are left out of the
     * output. requestId is written even though parse does not read it back.
     */
    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            put("adId", adId)
            put("adCategory", adCategory)
            put("price", price)
            put("creatvie", creatvie?.toJsonObject())
            put("adSource", adSource)
            put("requestId", requestId)
        }
    }

    val incentiveInfo: LuckyCatAdIncentiveInfo?
        get() = runCatching {
            creatvie?.incentiveInfo
        }.getOrNull()

    /**
     * 权益获取方式，缺省为2
     */
    val rightsGainMethod: Int
        get() = runCatching {
            // A missing creative or incentive info falls back to 2. A present rightsGainMethod of
            // 0 is returned as 0.
            creatvie?.incentiveInfo?.rightsGainMethod
        }.getOrNull() ?: 2

    /**
     * 有效观看时长阈值
     */
    val validVideoInterval: Long
        get() = runCatching {
            creatvie?.incentiveInfo?.validVideoInterval
        }.getOrNull() ?: 0

    /**
     * 广告页停留时长阈值
     */
    val clickStayTime: Int
        get() = runCatching {
            creatvie?.incentiveInfo?.clickStayTime
        }.getOrNull() ?: 0

    /**
     * 广告页停留时长跳变阈值
     */
    val clickStayTimeExtend: Int
        get() = runCatching {
            creatvie?.incentiveInfo?.clickStayTimeExtend
        }.getOrNull() ?: 0

    /**
     * 说明文案
     */
    val prompt: String
        get() = runCatching {
            creatvie?.incentiveInfo?.prompt
        }.getOrNull() ?: ""

    /**
     * 是否为图文
     */
    fun isImageType(): Boolean {
        return creatvie?.creativeType == 1
    }

    /**
     * 是否为视频
     */
    fun isVideoType(): Boolean {
        return creatvie?.creativeType == 2
    }

    /**
     * 是否为文字
     */
    fun isTextType(): Boolean {
        return creatvie?.creativeType == 3
    }

    /**
     * 是否为音频
     */
    fun isAudioType(): Boolean {
        return creatvie?.creativeType == 4
    }


    val imageUrl: String
        get() = runCatching {
            // An empty imageList makes get(0) throw; runCatching turns that into null, and the
            // getter returns "". Only the first image is ever used.
            creatvie?.imageList?.get(0)?.img
        }.getOrNull() ?: ""

    val imageWidth: Int?
        get() = runCatching {
            creatvie?.imageList?.get(0)?.width
        }.getOrNull()

    val imageHeight: Int?
        get() = runCatching {
            creatvie?.imageList?.get(0)?.height
        }.getOrNull()

    val imageMd5: String
        get() = runCatching {
            creatvie?.imageList?.get(0)?.md5
        }.getOrNull() ?: ""

    val videoUrl: String
        get() = runCatching {
            creatvie?.video?.video
        }.getOrNull() ?: ""

    val videoWidth: Int?
        get() = runCatching {
            creatvie?.video?.width
        }.getOrNull()

    val videoHeight: Int?
        get() = runCatching {
            creatvie?.video?.height
        }.getOrNull()


    val videoDuration: Int?
        get() = runCatching {
            creatvie?.video?.videoDuration
        }.getOrNull()

    val videoMd5: String
        get() = runCatching {
            creatvie?.video?.videoMd5
        }.getOrNull() ?: ""

    val brandImgUrl: String
        get() = runCatching {
            creatvie?.brandImgUrl
        }.getOrNull() ?: ""

    val brandName: String
        get() = runCatching {
            creatvie?.brandName
        }.getOrNull() ?: ""

    val mainTitle: String
        get() = runCatching {
            creatvie?.mainTitle
        }.getOrNull() ?: ""

    val subTitle: String
        get() = runCatching {
            creatvie?.subTitle
        }.getOrNull() ?: ""

    val content: String
        get() = runCatching {
            creatvie?.content
        }.getOrNull() ?: ""

    val actionContent: String
        get() = runCatching {
            creatvie?.actionContent
        }.getOrNull() ?: ""

    val deepLinkUrl: String
        get() = runCatching {
            creatvie?.deepLink
        }.getOrNull() ?: ""

    val destinationUrl: String
        get() = runCatching {
            creatvie?.destinationUrl
        }.getOrNull() ?: ""

    val downloadUrl: String
        get() = runCatching {
            creatvie?.downloadUrl
        }.getOrNull() ?: ""

    /**
     * An ad counts as supported if any of the three checks passes. For example, productType 501
     * together with a non-blank deep link satisfies two of them.
     */
    fun isSupportAdType(): Boolean {
        return isWebAdType() || isDeepLinkAdType() || isWxMiniProgramAdType()
    }

    /**
     * deeplink为空，destinationUrl不为空，且productType为101(网页)
     */
    fun isWebAdType(): Boolean {
        // Worked case: deepLinkUrl is blank, destinationUrl is non-blank and productType is 101,
        // so this returns true. If a deep link is present, this returns false and isDeepLinkAdType
        // matches instead.
        return deepLinkUrl.isBlank() && !destinationUrl.isBlank() && creatvie?.productType == 101
    }

    /**
     * deeplink 不为空
     */
    fun isDeepLinkAdType(): Boolean {
        return deepLinkUrl.isNotBlank()
    }

    /**
     * productType为501(微信小程序)
     */
    fun isWxMiniProgramAdType(): Boolean {
        return creatvie?.productType == 501
    }

    /**
     * 曝光监测链接
     */
    val impressMonitor: List<String>
        get() = creatvie?.impressMonitor ?: emptyList()

    /**
     * 点击监测链接
     */
    val clickMonitor: List<String>
        get() = creatvie?.clickMonitor ?: emptyList()

    /**
     * 竞胜链接
     */
    val winMonitor: List<String>
        get() = creatvie?.winMonitor ?: emptyList()

    /**
     * 微信小程序APP ID
     */
    val wechatAppId: String
        get() = creatvie?.wechatAppId ?: ""

    /**
     * 微信小程序打开路径
     */
    val wechatAppPath: String
        get() = creatvie?.wechatAppPath ?: ""

    /**
     * Returns null when price was missing or JSON null in the parsed object.
     */
    override fun getAdPrice(): Long? {
        return price
    }

    /**
     * The creative is sent as its toString text rather than as JSON. requestId is not included in
     * this map.
     */
    override fun getExtInfo(): Map<String, Any?> {
        return mapOf(
            "adCategory" to adCategory,
            "adId" to adId,
            "price" to price,
            "creative" to creatvie?.toString(),
            "adSource" to adSource
        )
    }
}
