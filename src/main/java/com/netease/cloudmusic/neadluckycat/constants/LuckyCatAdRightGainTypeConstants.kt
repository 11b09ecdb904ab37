/*
 * Codes 1 to 4 for when an ad grants its reward. They run from delivery alone to delivery followed
 * by click, by download, or by click and a stay.
 */
package com.netease.cloudmusic.neadluckycat.constants

object LuckyCatAdRightGainTypeConstants {
    /**
     * 广告发放权益时机
     */
    const val RIGHT_GAIN_TYPE_EXPOSE = 1 // 仅下发广告时发奖
    const val RIGHT_GAIN_TYPE_EXPOSE_CLICK = 2 // 先广告下发，再点击发奖
    const val RIGHT_GAIN_TYPE_EXPOSE_DOWNLOAD = 3 // 先广告下发，再下载发奖
    const val RIGHT_GAIN_TYPE_CLICK_STAY = 4 // 先广告下发，再点击停留某段时间再发奖
}
