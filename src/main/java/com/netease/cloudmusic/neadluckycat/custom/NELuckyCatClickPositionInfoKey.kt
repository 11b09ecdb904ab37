/*
 * Holds the string keys of the click-position map that onClicked reads: ad width and height plus
 * finger-down and finger-up coordinates, each parsed there as an Int.
 */
package com.netease.cloudmusic.neadluckycat.custom

object NELuckyCatClickPositionInfoKey {
    /** 广告位置信息的Key：广告的宽度 */
    const val CLICK_INFO_KEY_WIDTH = "width"

    /** 广告位置信息的Key：广告的高度 */
    const val CLICK_INFO_KEY_HEIGHT = "height"

    /** 广告位置信息的Key：手指按下时的横坐标 */
    const val CLICK_INFO_KEY_DOWN_X = "downX"

    /** 广告位置信息的Key：手指按下时的纵坐标 */
    const val CLICK_INFO_KEY_DOWN_Y = "downY"

    /** 广告位置信息的Key：手指抬起时的横坐标 */
    const val CLICK_INFO_KEY_UP_X = "upX"

    /** 广告位置信息的Key：手指抬起时的纵坐标 */
    const val CLICK_INFO_KEY_UP_Y = "upY"
}
