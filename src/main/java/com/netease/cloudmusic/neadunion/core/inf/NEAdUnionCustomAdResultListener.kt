/*
 * Custom ad listener that adds a loaded callback carrying the ad's NEAdUnionCustomAdInfo to the
 * shared request start, load and failure callbacks.
 */
package com.netease.cloudmusic.neadunion.core.inf

import com.netease.cloudmusic.neadunion.core.ad.custom.NEAdUnionCustomAd
import com.netease.cloudmusic.neadunion.core.entity.NEAdUnionCustomAdInfo

interface NEAdUnionCustomAdResultListener :
    BaseNEAdUnionAdStateListener<NEAdUnionCustomAd> {

    fun onCustomAdLoaded(
        adUnionCustomAd: NEAdUnionCustomAd,
        providerType: String,
        adPositionScene: String,
        adUnionCustomAdInfo: NEAdUnionCustomAdInfo
    )
}
