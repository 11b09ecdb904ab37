/*
 * Bidding source codes and the default bidding base price, which is zero.
 */
package com.netease.cloudmusic.neadunion.core.constants

object NEAdUnionConstants {

    const val BIDDING_SOURCE_REWARD = 1 // 激励视频竞价

    const val BIDDING_SOURCE_CUSTOM = 2 // 自定义内容竞价[自定义的竞价广告]

    const val DEFAULT_BIDDING_PRICE = 0 // 默认竞价基价

}
