/*
 * Video-stage callbacks; onAdVideoCached fires right after onAdLoad on a successful load.
 */
package com.netease.cloudmusic.neadluckycat.reward

interface NELuckyCatRewardAdVideoListener {
    /**
     * 广告预加载完毕
     */
    fun onAdVideoCached(rewardAd: NELuckyCatRewardAd)

    fun onAdVideoComplete(rewardAd: NELuckyCatRewardAd)

    fun onAdVideoError(rewardAd: NELuckyCatRewardAd)
}
