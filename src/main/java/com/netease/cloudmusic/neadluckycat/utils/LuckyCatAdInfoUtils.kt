/*
 * Picks the first ad from a result; a null result, a null list and an empty list all give null,
 * the last through the caught index error.
 */
package com.netease.cloudmusic.neadluckycat.utils

import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdCommonResult
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo

/**
 * 广告工具类
 */
internal object LuckyCatAdInfoUtils {
    private const val TAG = "LuckyCatAdInfoUtils"

    @JvmStatic
    fun getAdInfo(adRewardVideoResult: LuckyCatAdCommonResult?): LuckyCatAdInfo? {
        return runCatching {
            adRewardVideoResult?.ads?.get(0)
        }.getOrNull()
    }
}
