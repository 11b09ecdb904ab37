/*
 * Shared string keys for a click's view width and height and its touch-down and touch-up X and Y
 * coordinates.
 */
package com.netease.cloudmusic.neadunion.core.ad.custom

object NEAdUnionClickPositionInfoKey {

    const val CLICK_INFO_KEY_WIDTH = "width"

    const val CLICK_INFO_KEY_HEIGHT = "height"

    const val CLICK_INFO_KEY_DOWN_X = "downX"

    const val CLICK_INFO_KEY_DOWN_Y = "downY"

    const val CLICK_INFO_KEY_UP_X = "upX"

    const val CLICK_INFO_KEY_UP_Y = "upY"

}
