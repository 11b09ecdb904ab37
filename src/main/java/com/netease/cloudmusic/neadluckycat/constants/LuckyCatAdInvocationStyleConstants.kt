/*
 * Invocation style codes for ad material, where 0L, a Long, means invocation by click.
 */
package com.netease.cloudmusic.neadluckycat.constants

object LuckyCatAdInvocationStyleConstants {
    /**
     * 广告素材的呼端样式
     */
    const val TYPE_CLICK = 0L // 点击
}
