/*
 * Keeps a thread-safe map from ad info to its reward ad. A reward ad registered under an ad can
 * later be looked up, or removed either by that ad or by the reward ad itself. Every method
 * ignores a null argument.
 */
package com.netease.cloudmusic.neadluckycat.utils

import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo
import com.netease.cloudmusic.neadluckycat.reward.NELuckyCatRewardAd
import java.util.concurrent.ConcurrentHashMap

internal object LuckyCatAdRewardListenerManager {

    private const val TAG = "LuckyCatAdRewardListenerManager"
    private val rewardAds = ConcurrentHashMap<LuckyCatAdInfo, NELuckyCatRewardAd?>()

    fun addRewardAd(key: LuckyCatAdInfo?, rewardAd: NELuckyCatRewardAd?) {
        if (key == null) {
            return
        }
        // ConcurrentHashMap rejects null values, so registering a null reward ad removes the entry
        // instead.
        if (rewardAd == null) {
            rewardAds.remove(key)
        } else {
            rewardAds[key] = rewardAd
        }
    }

    fun removeRewardAd(key: LuckyCatAdInfo?) {
        if (key == null) {
            return
        }
        LuckyCatLogUtils.d(TAG, "removeRewardAd luckyCatRewardAd ${rewardAds[key]}")
        rewardAds.remove(key)
    }

    fun removeRewardAd(rewardAd: NELuckyCatRewardAd?) {
        if (rewardAd == null) {
            return
        }
        // This is a linear scan by value. If the same reward ad is stored under several keys, only
        // the first one found is removed.
        val entry = rewardAds.entries.find { it.value == rewardAd }
        val key = entry?.key
        if (key != null) {
            removeRewardAd(key)
        }
    }

    fun getRewardAd(key: LuckyCatAdInfo?): NELuckyCatRewardAd? {
        if (key == null) {
            return null
        }
        LuckyCatLogUtils.d(TAG, "getRewardAd rewardAds size = ${rewardAds.size} rewardAds = $rewardAds")
        if (rewardAds.containsKey(key).not()) {
            return null
        }
        return rewardAds[key]
    }

}
