/*
 * Contract that an ad channel implements to load, show and destroy reward ads and to load, expose
 * and click custom ads. Progress is reported through the provider listeners passed to each load
 * call. Price and extra-info getters supply bidding data, and win and loss notices come from the
 * inherited NEAdUnionAdBidding.
 */
package com.netease.cloudmusic.neadunion.core.inf

import android.content.Context
import com.netease.cloudmusic.neadunion.core.ad.custom.NEAdUnionCustomAd
import com.netease.cloudmusic.neadunion.core.ad.reward.NEAdUnionRewardAd
import com.netease.cloudmusic.neadunion.core.entity.NEAdUnionCustomAdInfo

interface NEAdUnionAdProvider :
    NEAdUnionAdBidding {

    fun getSDKInit(): Boolean

    /**
     * 获取平台策略配置Code信息
     *@param adPositionScene 广告位信息
     *@return 具体广告位在平台策略Code编码
     */
    fun getPositionCode(adPositionScene: String): String

    fun getRewardPrice(): Int

    fun getRewardExtInfo(): String

    fun getCustomPrice(): Int

    fun getCustomExtInfo(): String

    /**
     * Context is nullable here, unlike in showReward and onCustomClicked.
     */
    fun loadReward(
        context: Context?,
        adUnionRewardAd: NEAdUnionRewardAd,
        adProviderType: String,
        adPositionScene: String,
        stateListener: NEAdUnionRewardAdStateProviderListener
    )

    fun loadCustom(
        adUnionCustomAd: NEAdUnionCustomAd,
        adProviderType: String,
        adPositionScene: String,
        adWidth: Int,
        adHeight: Int,
        stateListener: NEAdUnionCustomAdResultProviderListener
    )

    fun getCustomAdInfo(): NEAdUnionCustomAdInfo

    fun onCustomExposed()

    fun onCustomClicked(context: Context, positionInfo: Map<String, String>)

    /**
     * showType is 1 when the caller omits it.
     */
    fun showReward(context: Context, showType: Int = 1): Boolean

    fun destroyReward()
}
