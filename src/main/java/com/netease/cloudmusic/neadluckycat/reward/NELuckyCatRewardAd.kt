/*
 * Drives one reward-video ad for adSlot. load turns a LuckyCatAdRequest into JSON and sends it
 * through LuckyCatAdSDKOkhttp.loadAd. The success callback parses and validates the reply into
 * adInfo, registers this object with LuckyCatAdRewardListenerManager and notifies the listeners,
 * while the failure callback reports error -100. show, price, extInfo and win all read adInfo, so
 * they only take effect between a successful load and destroy. Listeners are read when the
 * response arrives, so they must be set before then.
 */
package com.netease.cloudmusic.neadluckycat.reward

import android.app.Activity
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdRequest
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdSlot
import com.netease.cloudmusic.neadluckycat.network.LuckyCatAdSDKOkhttp
import com.netease.cloudmusic.neadluckycat.ui.LuckyCatAdRewardVideoLandScapeActivity
import com.netease.cloudmusic.neadluckycat.ui.LuckyCatAdRewardVideoPortraitActivity
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdCommonUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdInfoUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdMonitorUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdRewardListenerManager
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils

class NELuckyCatRewardAd(val adSlot: LuckyCatAdSlot) {

    companion object {
        private const val TAG = "NELuckyCatRewardAd"
    }

    /**
     * Null until a load response parses to a valid ad, and again after destroy. While null, show does
     * nothing, getPrice returns 0 and getExtInfo is empty.
     */
    private var adInfo: LuckyCatAdInfo? = null

    var rewardAdVideoListener: NELuckyCatRewardAdVideoListener? = null

    var rewardAdStateListener: NELuckyCatRewardAdStateListener? = null

    fun load() {
        // Holds the outgoing request, not the parsed ad; it shadows the field, which is why the
        // callback writes this.adInfo.
        val adInfo = LuckyCatAdRequest(adSlot)

        LuckyCatAdSDKOkhttp.loadAd(adInfo.toJsonObject().toString(),
            {
                LuckyCatLogUtils.i(TAG, "loadAd success adRewardVideoResult = $it")
                // Stored before validation and cleared again if validateRewardAd rejects it.
                this.adInfo = LuckyCatAdInfoUtils.getAdInfo(it)
                if (this.adInfo == null) {
                    // Code -200 means the reply parsed to no ad, while -100 below means the
                    // request itself failed.
                    rewardAdStateListener?.onAdRequestError(-200, "空广告")
                } else {
                    // A null result clears the stored ad, so show, price and win then act as if
                    // nothing had loaded.
                    val validInfo = LuckyCatAdCommonUtils.validateRewardAd(this.adInfo, rewardAdStateListener)
                    if (validInfo == null) {
                        this.adInfo = null
                    }
                    // The ad is registered with the manager before onAdLoad, so the manager
                    // already holds it when listeners react. onAdVideoCached fires at once after
                    // onAdLoad, with no separate caching step here.
                    validInfo?.let { info ->
                        LuckyCatAdRewardListenerManager.addRewardAd(info, this)
                        rewardAdStateListener?.onAdLoad(this)
                        rewardAdVideoListener?.onAdVideoCached(this)
                    }
                }
                LuckyCatLogUtils.d(TAG, "loadAd success adRewardVideoResult = $it")
            },
            {
                LuckyCatLogUtils.e(TAG, "loadAd failure error = $it")
                // The error value may be null, in which case the message passed on is null.
                rewardAdStateListener?.onAdRequestError(-100, it?.toString())
            })
    }

    @JvmOverloads
    fun show(activity: Activity, showType: Int = 1) {
        adInfo?.let {
            // Only showType 2 opens landscape; every other value, including the default 1, opens
            // portrait.
            if (2 == showType) {
                LuckyCatAdRewardVideoLandScapeActivity.launch(activity, it)
            } else {
                LuckyCatAdRewardVideoPortraitActivity.launch(activity, it)
            }
        }
    }

    val price: Long
        get() = adInfo?.adPrice ?: 0

    val extInfo: Map<String, Any?>
        get() = adInfo?.extInfo ?: emptyMap()

    /**
     * sortedPrice is only logged. The win monitor fires on each call while an ad is held.
     */
    fun win(sortedPrice: Long? = null) {
        LuckyCatLogUtils.i(TAG, "win sortedPrice = $sortedPrice")
        adInfo?.let {
            LuckyCatAdMonitorUtils.adMonitorWin(it.winMonitor)
        }
    }

    /**
     * Only logs winPrice; no monitor is fired on loss.
     */
    fun loss(winPrice: Long? = null) {
        LuckyCatLogUtils.i(TAG, "loss winPrice = $winPrice")
    }

    fun destroy() {
        LuckyCatLogUtils.i(TAG, "destroy")
        adInfo = null
        rewardAdVideoListener = null
        rewardAdStateListener = null
    }
}
