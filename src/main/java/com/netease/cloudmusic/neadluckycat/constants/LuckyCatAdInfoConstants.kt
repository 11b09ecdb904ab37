/*
 * Numeric codes that describe an ad: creative material type from 1 to 4, product type by landing
 * target (web, iOS, Android, mini program), and the value 1 meaning the click position must be
 * reported.
 */
package com.netease.cloudmusic.neadluckycat.constants

object LuckyCatAdInfoConstants {
    /**
     * 广告创意素材
     */
    const val CREATIVE_TYPE_IMAGE = 1 // 图片
    const val CREATIVE_TYPE_VIDEO = 2 // 视频
    const val CREATIVE_TYPE_TEXT = 3 // 文字
    const val CREATIVE_TYPE_AUDIO = 4 // 音频

    /**
     * 广告商品类型
     */
    const val PRODUCT_TYPE_WEB = 101
    const val PRODUCT_TYPE_IOS_APP = 201
    const val PRODUCT_TYPE_ANDROID_APP = 301
    const val PRODUCT_TYPE_WX_MINI_PROGRAM = 501

    /**
     * 是否需要上报点击位置
     */
    const val REPORT_CLICK_POS_INFO_NEED = 1
}
