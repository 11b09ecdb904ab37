/*
 * Reward ad callbacks that the provider's loadReward reports to. They add reward verification,
 * exposure, close and click events to the shared load callbacks.
 */
package com.netease.cloudmusic.neadunion.core.inf

import com.netease.cloudmusic.neadunion.core.ad.reward.NEAdUnionRewardAd

interface NEAdUnionRewardAdStateProviderListener :
        BaseNEAdUnionAdStateListener<NEAdUnionRewardAd> {

    fun onAdRewardVerify(
            adUnionRewardAd: NEAdUnionRewardAd,
            providerType: String,
            adPositionScene: String
    )

    /**
     * Each event gives the ad, its channel type and its position scene.
     */
    fun onAdExposed(adUnionRewardAd: NEAdUnionRewardAd, providerType: String, adPositionScene: String)

    fun onAdClosed(adUnionRewardAd: NEAdUnionRewardAd, providerType: String, adPositionScene: String)

    fun onAdClicked(adUnionRewardAd: NEAdUnionRewardAd, providerType: String, adPositionScene: String)
}
