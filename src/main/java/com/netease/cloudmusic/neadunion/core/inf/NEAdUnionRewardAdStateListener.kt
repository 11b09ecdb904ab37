/*
 * Extends the provider-facing reward callbacks with onAdCanShow, which passes a ready reward ad
 * along with its price and extra info.
 */
package com.netease.cloudmusic.neadunion.core.inf

import com.netease.cloudmusic.neadunion.core.ad.reward.NEAdUnionRewardAd

interface NEAdUnionRewardAdStateListener : NEAdUnionRewardAdStateProviderListener {

    /**
     * 广告加载完成
     */
    fun onAdCanShow(
        adUnionRewardAd: NEAdUnionRewardAd,
        providerType: String,
        adPositionScene: String, price: Int, extInfo: String
    )
}
