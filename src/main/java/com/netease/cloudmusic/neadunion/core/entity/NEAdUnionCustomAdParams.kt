/*
 * Carries the desired image size for an ad request, 1080 wide by 1920 high by default, and
 * serializes both values into a JSON string under the companion's height and width keys.
 */
package com.netease.cloudmusic.neadunion.core.entity

import java.io.Serializable

import org.json.JSONObject

/**
 * 广告请求参数
 *
 * Description: 广告请求参数
 */
data class NEAdUnionCustomAdParams(
    /** 广告请求部位期望图片高度 */
    val height: Int = 1920,
    /** 广告请求部位期望图片宽度 */
    val width: Int = 1080
) : Serializable {

    fun toJsonString(): String {
        return JSONObject().also {
            it.put(FIELD_HEIGHT, height)
            it.put(FIELD_WIDTH, width)
        }.toString()
    }

    companion object {
        const val FIELD_HEIGHT = "height"
        const val FIELD_WIDTH = "width"

        private const val serialVersionUID = -48L
    }
}
