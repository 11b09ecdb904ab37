/*
 * Holds one custom ad's fields as an immutable, Serializable value and turns them into a
 * JSONObject keyed by the companion's constants. Only requestId must be given; rawInfo defaults to
 * an empty string and the rest to null. toJsonObject writes each property under its matching key,
 * so constants and properties must stay paired one to one.
 */
package com.netease.cloudmusic.neadunion.core.entity

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

/**
 * 自定义广告数据
 *
 * Description: 自定义广告数据
 */
data class NEAdUnionCustomAdInfo(
    /** 广告数据原始信息 */
    val rawInfo: String = "",
    /** 请求ID */
    val requestId: String,
    /** 出价 */
    val price: Long? = null,
    /** 广告行为内容 */
    val actionContent: String? = null,
    /** 广告标题 */
    val mainTitle: String? = null,
    /** 广告副标题 */
    val subTitle: String? = null,
    /** 广告简介内容 */
    val content: String? = null,
    /** 品牌 */
    val brandName: String? = null,
    /** 品牌Icon */
    val brandImgUrl: String? = null,
    /** 视频地址 */
    val videoUrl: String? = null,
    /** 视频宽度 */
    val videoWidth: Int? = null,
    /** 视频高度 */
    val videoHeight: Int? = null,
    /** 视频时长 */
    val videoDuration: Int? = null,
    /** 视频md5 */
    val videoMd5: String? = null,
    /** 图片地址 */
    val imageUrl: String? = null,
    /** 图片宽度 */
    val imageWidth: Int? = null,
    /** 图片高度 */
    val imageHeight: Int? = null,
    /** 图片md5 */
    val imageMd5: String? = null
) : Serializable {
    /**
     * JSONException is declared because JSONObject.put declares it; the values here are Strings
     * and boxed Ints and Longs.
     */
    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        return JSONObject().also {
            it.put(FIELD_RAW_INFO, rawInfo)
            it.put(FIELD_RAW_REQUEST_ID, requestId)
            // For nullable fields, org.json's put with a null value removes the key rather than
            // storing JSON null, so unset fields are absent from the result; an ad built with only
            // requestId yields just rawInfo and requestId.
            it.put(FIELD_RAW_PRICE, price)
            it.put(FIELD_RAW_ACTION_CONTENT, actionContent)
            it.put(FIELD_RAW_MAIN_TITLE, mainTitle)
            it.put(FIELD_RAW_SUB_TITLE, subTitle)
            it.put(FIELD_RAW_CONTENT, content)
            it.put(FIELD_RAW_BRAND_NAME, brandName)
            it.put(FIELD_RAW_BRAND_IMG_URL, brandImgUrl)
            it.put(FIELD_RAW_VIDEO_URL, videoUrl)
            it.put(FIELD_RAW_VIDEO_WIDTH, videoWidth)
            it.put(FIELD_RAW_VIDEO_HEIGHT, videoHeight)
            it.put(FIELD_RAW_VIDEO_DURATION, videoDuration)
            it.put(FIELD_RAW_VIDEO_MD5, videoMd5)
            it.put(FIELD_RAW_IMAGE_URL, imageUrl)
            it.put(FIELD_RAW_IMAGE_WIDTH, imageWidth)
            it.put(FIELD_RAW_IMAGE_HEIGHT, imageHeight)
            it.put(FIELD_RAW_IMAGE_MD5, imageMd5)
        }
    }

    /**
     * Public key names used by toJsonObject; renaming one changes the JSON shape every reader
     * sees.
     */
    companion object {
        const val FIELD_RAW_INFO = "rawInfo"
        const val FIELD_RAW_REQUEST_ID = "requestId"
        const val FIELD_RAW_PRICE = "price"
        const val FIELD_RAW_ACTION_CONTENT = "actionContent"
        const val FIELD_RAW_MAIN_TITLE = "mainTitle"
        const val FIELD_RAW_SUB_TITLE = "subTitle"
        const val FIELD_RAW_CONTENT = "content"
        const val FIELD_RAW_BRAND_NAME = "brandName"
        const val FIELD_RAW_BRAND_IMG_URL = "brandImgUrl"
        const val FIELD_RAW_VIDEO_URL = "videoUrl"
        const val FIELD_RAW_VIDEO_WIDTH = "videoWidth"
        const val FIELD_RAW_VIDEO_HEIGHT = "videoHeight"
        const val FIELD_RAW_VIDEO_DURATION = "videoDuration"
        const val FIELD_RAW_VIDEO_MD5 = "videoMd5"
        const val FIELD_RAW_IMAGE_URL = "imageUrl"
        const val FIELD_RAW_IMAGE_WIDTH = "imageWidth"
        const val FIELD_RAW_IMAGE_HEIGHT = "imageHeight"
        const val FIELD_RAW_IMAGE_MD5 = "imageMd5"

        /**
         * Pins the serialization version; changing it makes previously serialized instances fail
         * to deserialize.
         */
        private const val serialVersionUID = -42L
    }
}
