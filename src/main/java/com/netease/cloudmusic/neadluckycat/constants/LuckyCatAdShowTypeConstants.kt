/*
 * Orientation codes for ad display: 1 is portrait, 2 is landscape.
 */
package com.netease.cloudmusic.neadluckycat.constants

object LuckyCatAdShowTypeConstants {
    /**
     * 广告样式的横竖屏
     */
    const val SHOW_STYLE_PORTRAIT = 1 // 竖屏
    const val SHOW_STYLE_LANDSCAPE = 2 // 横屏
}
