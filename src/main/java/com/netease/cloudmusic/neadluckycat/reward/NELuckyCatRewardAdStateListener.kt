/*
 * Lifecycle callbacks for a reward ad. In the code shown, NELuckyCatRewardAd calls only onAdLoad
 * and onAdRequestError, passing -200 for an empty ad and -100 for a failed request.
 */
package com.netease.cloudmusic.neadluckycat.reward

interface NELuckyCatRewardAdStateListener {
    /**
     * 广告展现
     */
    fun onAdExpose(rewardAd: NELuckyCatRewardAd)

    /**
     * 广告点击
     */
    fun onAdClick(rewardAd: NELuckyCatRewardAd)

    /**
     * 点击跳过广告
     */
    fun onAdSkipClick(rewardAd: NELuckyCatRewardAd)

    /**
     * 关闭广告页面
     */
    fun onAdClose(rewardAd: NELuckyCatRewardAd)

    fun onAdLoad(rewardAd: NELuckyCatRewardAd?)

    fun onAdRewardArrived(rewardAd: NELuckyCatRewardAd)

    fun onAdRequestError(errorCode: Int, errorMsg: String?)
}
