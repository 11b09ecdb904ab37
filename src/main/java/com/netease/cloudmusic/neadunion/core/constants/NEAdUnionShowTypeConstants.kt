/*
 * Integer codes for portrait (1) and landscape (2) display styles.
 */
package com.netease.cloudmusic.neadunion.core.constants

object NEAdUnionShowTypeConstants {

    const val SHOW_STYLE_PORTRAIT = 1 // 竖版

    const val SHOW_STYLE_LANDSCAPE = 2 // 横版

}
