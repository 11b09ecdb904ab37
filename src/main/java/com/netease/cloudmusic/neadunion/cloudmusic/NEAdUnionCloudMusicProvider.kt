/*
 * Adapts the LuckyCat reward and custom ad objects to the NEAdUnion provider interface, keeping at
 * most one of each in the two nullable fields. loadReward and loadCustom fire onAdRequestStart,
 * then build a new ad for the scene's position code and bidding floor, attach listeners and start
 * loading. SDK callbacks are relayed to the provider listener inside NEAdUnionSDK.mainScope
 * coroutines. The show, price, ext-info, exposure, click, win and loss calls all read whichever ad
 * is stored at that moment. If no load has produced an ad, they fall back to defaults (0, empty
 * strings, null) or do nothing.
 */
package com.netease.cloudmusic.neadunion.cloudmusic

import android.app.Activity
import android.content.Context
import com.netease.cloudmusic.neadluckycat.custom.NELuckyCatCustomAd
import com.netease.cloudmusic.neadluckycat.custom.NELuckyCatCustomAdResultListener
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdSlot
import com.netease.cloudmusic.neadluckycat.reward.NELuckyCatRewardAd
import com.netease.cloudmusic.neadluckycat.reward.NELuckyCatRewardAdStateListener
import com.netease.cloudmusic.neadluckycat.reward.NELuckyCatRewardAdVideoListener
import com.netease.cloudmusic.neadunion.core.NEAdUnionSDK
import com.netease.cloudmusic.neadunion.core.ad.custom.NEAdUnionCustomAd
import com.netease.cloudmusic.neadunion.core.ad.reward.NEAdUnionRewardAd
import com.netease.cloudmusic.neadunion.core.entity.NEAdUnionCustomAdInfo
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionAdProvider
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionCustomAdResultProviderListener
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionRewardAdStateProviderListener
import com.netease.cloudmusic.neadunion.utils.NEAdUnionLogUtils
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Only one reward ad and one custom ad are tracked; a new load replaces the stored reference for
 * that kind.
 */
class NEAdUnionCloudMusicProvider : NEAdUnionAdProvider {

    companion object {
        private const val TAG = "NEAdUnionCloudMusic"
    }

    /**
     * Set on each custom load and cleared on request error; its custom getters read only the first
     * entry of adInfoList.
     */
    private var customAd: NELuckyCatCustomAd? = null
    /**
     * Replaced on each reward load; cleared by destroyReward, by a request error, or when the same
     * instance is closed.
     */
    private var rewardVideoAd: NELuckyCatRewardAd? = null

    override fun getSDKInit(): Boolean {
        return NEAdUnionCloudMusic.getSDKInit()
    }

    override fun getPositionCode(adPositionScene: String): String {
        // A scene with no mapping gives an empty string, which is then passed as the slot code
        // when building a request.
        return NEAdUnionCloudMusic.config.adPositionScenesWithCode[adPositionScene] ?: ""
    }

    override fun loadReward(
        context: Context?,
        adUnionRewardAd: NEAdUnionRewardAd,
        adProviderType: String,
        adPositionScene: String,
        stateListener: NEAdUnionRewardAdStateProviderListener
    ) {
        requestRewardAdInner(context, adUnionRewardAd, adProviderType, adPositionScene, stateListener)
    }

    /**
     * If the context is not an Activity, or no reward ad is stored, nothing is shown.
     */
    override fun showReward(context: Context, showType: Int): Boolean {
        (context as? Activity)?.let { activity ->
            rewardVideoAd?.show(activity, showType)
        }
        // Returns true in every case, including when nothing was shown.
        return true
    }

    override fun destroyReward() {
        rewardVideoAd?.destroy()
        rewardVideoAd = null
    }

    override fun getRewardExtInfo(): String {
        // Yields JSON such as {"type":"cloudmusic","info":""} when no reward ad is stored.
        return JSONObject().run {
            this.put("type", "cloudmusic")
            this.put("info", rewardVideoAd?.extInfo ?: "")
            this.toString()
        }
    }

    override fun getRewardPrice(): Int {
        // Falls back to 0 when no ad or no price is stored.
        return rewardVideoAd?.price?.toInt() ?: 0
    }

    override fun loadCustom(
        adUnionCustomAd: NEAdUnionCustomAd,
        adProviderType: String,
        adPositionScene: String,
        adWidth: Int,
        adHeight: Int,
        stateListener: NEAdUnionCustomAdResultProviderListener
    ) {
        requestCustomAdInner(adUnionCustomAd, adProviderType, adPositionScene, adWidth, adHeight, stateListener)
    }

    override fun onCustomExposed() {
        // Does nothing when no custom ad is stored.
        customAd?.onExposed(getCurrentAdInfo(customAd))
    }

    override fun onCustomClicked(context: Context, positionInfo: Map<String, String>) {
        // Each value parses independently; a missing key gives null and a non-integer such as
        // "12.5" throws inside runCatching, so both become 0.
        val width = runCatching {
            positionInfo["width"]?.toInt()
        }.getOrNull() ?: 0
        val height = runCatching {
            positionInfo["height"]?.toInt()
        }.getOrNull() ?: 0
        val downX = runCatching {
            positionInfo["downX"]?.toInt()
        }.getOrNull() ?: 0
        val downY = runCatching {
            positionInfo["downY"]?.toInt()
        }.getOrNull() ?: 0
        val upX = runCatching {
            positionInfo["upX"]?.toInt()
        }.getOrNull() ?: 0
        val upY = runCatching {
            positionInfo["upY"]?.toInt()
        }.getOrNull() ?: 0
        // The forwarded map always holds exactly these six keys. Any other entries in positionInfo
        // are dropped.
        customAd?.onClicked(context, getCurrentAdInfo(customAd), mutableMapOf<String, String>().apply {
            this["width"] = width.toString()
            this["height"] = height.toString()
            this["downX"] = downX.toString()
            this["downY"] = downY.toString()
            this["upX"] = upX.toString()
            this["upY"] = upY.toString()
        })
    }

    override fun getCustomExtInfo(): String {
        return JSONObject().run {
            this.put("type", "cloudmusic")
            // Same JSON shape as the reward ext info, but the info value comes from the first ad
            // info of the custom ad.
            this.put("info", getCurrentAdInfo(customAd)?.extInfo ?: "")
            this.toString()
        }
    }

    override fun getCustomPrice(): Int {
        return getCurrentAdInfo(customAd)?.price?.toInt() ?: 0
    }

    /**
     * Every field comes from the first ad info. When there is none, the JSON and requestId become
     * empty strings and all other fields are null.
     */
    override fun getCustomAdInfo(): NEAdUnionCustomAdInfo {
        val currentAdInfo = getCurrentAdInfo(customAd)
        return NEAdUnionCustomAdInfo(
            currentAdInfo?.toJsonObject()?.toString() ?: "",
            currentAdInfo?.requestId ?: "",
            currentAdInfo?.price,
            currentAdInfo?.actionContent,
            currentAdInfo?.mainTitle,
            currentAdInfo?.subTitle,
            currentAdInfo?.content,
            currentAdInfo?.brandName,
            currentAdInfo?.brandImgUrl,
            currentAdInfo?.videoUrl,
            currentAdInfo?.videoWidth,
            currentAdInfo?.videoHeight,
            currentAdInfo?.videoDuration,
            currentAdInfo?.videoMd5,
            currentAdInfo?.imageUrl,
            currentAdInfo?.imageWidth,
            currentAdInfo?.imageHeight,
            currentAdInfo?.imageMd5
        )
    }

    /**
     * Reports the runner-up price (index 1) to the stored ad, raised to the bidding floor.
     * Example: [("a",500),("b",300)] with floor 400 sends 400. With floor 200 it sends 300. A null
     * runner-up price counts as 0.
     */
    override fun win(
        biddingSource: Int,
        adProviderType: String,
        currentBiddingBasePrice: Int?,
        winPrice: Int,
        sortedPriceResult: List<Pair<String, Int?>>
    ) {
        // With a single bidder there is no runner-up, so null is forwarded instead.
        if (sortedPriceResult.size > 1) {
            val finaleAuctionBidToWin = (sortedPriceResult[1].second ?: 0).run {
                if (currentBiddingBasePrice != null && this < currentBiddingBasePrice) {
                    currentBiddingBasePrice
                } else {
                    this
                }
            }
            winInner(biddingSource, finaleAuctionBidToWin)

            NEAdUnionLogUtils.d(
                TAG,
                "cloudmusic win finaleAuctionBidToWin = $finaleAuctionBidToWin currentBiddingBasePrice = $currentBiddingBasePrice"
            )
        } else {
            winInner(biddingSource, null)

            NEAdUnionLogUtils.d(
                TAG,
                "cloudmusic win auctionBidToWin = null"
            )
        }
    }

    // biddingSource: 1 = reward video, 2 = custom ad
    private fun winInner(biddingSource: Int, secondPrice: Int?) {
        // Any biddingSource other than 1 or 2 is ignored.
        when (biddingSource) {
            1 -> {
                rewardVideoAd?.win(secondPrice?.toLong())
            }
            2 -> {
                customAd?.win(getCurrentAdInfo(customAd), secondPrice?.toLong())
            }
        }
    }

    override fun loss(
        biddingSource: Int,
        adProviderType: String,
        currentBiddingBasePrice: Int?,
        lossReason: String,
        sortedPriceResult: List<Pair<String, Int?>>
    ) {
        // Takes the price at index 0, raised to the floor. Example: [("x",350)] with floor 400
        // gives 400. An empty list or a null price with floor 400 also gives 400 (null counts as
        // 0). With no floor, the null stays null.
        val finaleWinPrice = sortedPriceResult.takeIf { it.isNotEmpty() }?.get(0)?.second.run {
            if (currentBiddingBasePrice != null && (this ?: 0) < currentBiddingBasePrice) {
                currentBiddingBasePrice
            } else {
                this
            }
        }
        lossInner(biddingSource, finaleWinPrice)

        NEAdUnionLogUtils.d(
            TAG,
            "cloudmusic loss finaleWinPrice = $finaleWinPrice currentBiddingBasePrice = $currentBiddingBasePrice"
        )
    }

    // biddingSource: 1 = reward video, 2 = custom ad
    private fun lossInner(biddingSource: Int, winPrice: Int?) {
        // Any biddingSource other than 1 or 2 is ignored, as in winInner.
        when (biddingSource) {
            1 -> {
                rewardVideoAd?.loss(winPrice?.toLong())
            }
            2 -> {
                customAd?.loss(getCurrentAdInfo(customAd), winPrice?.toLong())
            }
        }
    }

    /**
     * Returns null when the list is null or empty. Every custom-ad getter and the win/loss reports
     * go through this first entry.
     */
    private fun getCurrentAdInfo(customAd: NELuckyCatCustomAd?): LuckyCatAdInfo? {
        return customAd?.adInfoList?.takeIf { it.isNotEmpty() }?.get(0)
    }

    private fun requestRewardAdInner(
        context: Context?,
        adUnionRewardAd: NEAdUnionRewardAd,
        adProviderType: String,
        adPositionScene: String,
        stateListener: NEAdUnionRewardAdStateProviderListener
    ) {
        // The listener is told the request started before the slot is built.
        stateListener.onAdRequestStart(adUnionRewardAd, adProviderType, adPositionScene)
        val currentBiddingBasePrice = NEAdUnionSDK.getCurrentBiddingBasePrice(adPositionScene)
        // When the SDK has no floor for the scene, 1 is passed as the slot's second value.
        rewardVideoAd = NELuckyCatRewardAd(LuckyCatAdSlot(getPositionCode(adPositionScene), currentBiddingBasePrice?.toLong() ?: 1))
        // All video callbacks are empty; progress is reported through the state listener below.
        rewardVideoAd?.rewardAdVideoListener = object : NELuckyCatRewardAdVideoListener {
            override fun onAdVideoCached(rewardAd: NELuckyCatRewardAd) {
            }

            override fun onAdVideoComplete(rewardAd: NELuckyCatRewardAd) {
            }

            override fun onAdVideoError(rewardAd: NELuckyCatRewardAd) {
            }
        }
        rewardVideoAd?.rewardAdStateListener = object : NELuckyCatRewardAdStateListener {
            override fun onAdLoad(rewardAd: NELuckyCatRewardAd?) {
                // A negative or missing price is reported as 0. For example, -5 becomes 0.
                val price = (rewardAd?.price?.toInt() ?: 0).let {
                    if (it >= 0) it else 0
                }
                NEAdUnionLogUtils.d(TAG, "onRewardVideoAdLoad price = ${price} rewardAd.extInfo = ${rewardAd?.extInfo}")

                // getRewardExtInfo runs when the coroutine runs, so it reads the rewardVideoAd
                // field at that time rather than the rewardAd argument.
                NEAdUnionSDK.mainScope.launch {
                    stateListener.onAdLoaded(adUnionRewardAd, adProviderType, adPositionScene, price, getRewardExtInfo())
                }
            }

            override fun onAdRequestError(errorCode: Int, errorMsg: String?) {
                NEAdUnionSDK.mainScope.launch {
                    NEAdUnionLogUtils.e(TAG, "adProviderType = $adProviderType adPositionScene = $adPositionScene request error $errorCode $errorMsg")

                    stateListener.onAdRequestFailed(adUnionRewardAd, adProviderType, adPositionScene, errorCode, errorMsg ?: "")
                }

                // Runs right after launching the failure report, so the field is already null by
                // the time that coroutine runs.
                rewardVideoAd?.destroy()
                rewardVideoAd = null
            }

            override fun onAdExpose(rewardAd: NELuckyCatRewardAd) {
                NEAdUnionSDK.mainScope.launch {
                    stateListener.onAdExposed(adUnionRewardAd, adProviderType, adPositionScene)
                }
            }

            override fun onAdClick(rewardAd: NELuckyCatRewardAd) {
                NEAdUnionSDK.mainScope.launch {
                    stateListener.onAdClicked(adUnionRewardAd, adProviderType, adPositionScene)
                }
            }

            override fun onAdSkipClick(rewardAd: NELuckyCatRewardAd) {
            }

            override fun onAdClose(rewardAd: NELuckyCatRewardAd) {
                NEAdUnionSDK.mainScope.launch {
                    stateListener.onAdClosed(adUnionRewardAd, adProviderType, adPositionScene)
                }
                // The closed instance is always destroyed. The field is cleared only if it still
                // refers to that instance, so a newer ad loaded meanwhile is kept.
                rewardAd.destroy()
                if (rewardVideoAd === rewardAd) rewardVideoAd = null
            }

            override fun onAdRewardArrived(rewardAd: NELuckyCatRewardAd) {
                NEAdUnionSDK.mainScope.launch {
                    NEAdUnionLogUtils.d(TAG, "onAdRewardVerify adProviderType = $adProviderType adPositionScene = $adPositionScene")

                    stateListener.onAdRewardVerify(adUnionRewardAd, adProviderType, adPositionScene)
                }
            }
        }
        // Loading starts only after both listeners are attached.
        rewardVideoAd?.load()
    }

    private fun requestCustomAdInner(
        adUnionCustomAd: NEAdUnionCustomAd,
        adProviderType: String,
        adPositionScene: String,
        adWidth: Int,
        adHeight: Int,
        stateListener: NEAdUnionCustomAdResultProviderListener
    ) {
        // As with rewards, the start is reported before the ad object exists.
        stateListener.onAdRequestStart(adUnionCustomAd, adProviderType, adPositionScene)

        val currentBiddingBasePrice = NEAdUnionSDK.getCurrentBiddingBasePrice(adPositionScene)
        // Uses the same floor fallback of 1 as the reward request.
        customAd = NELuckyCatCustomAd(LuckyCatAdSlot(getPositionCode(adPositionScene), currentBiddingBasePrice?.toLong() ?: 1))
        customAd?.load(object : NELuckyCatCustomAdResultListener {
            override fun onAdRequestError(errorCode: Int, errorMsg: String?) {
                NEAdUnionSDK.mainScope.launch {
                    NEAdUnionLogUtils.e(TAG, "adProviderType = $adProviderType adPositionScene = $adPositionScene request error $errorCode $errorMsg")

                    stateListener.onAdRequestFailed(adUnionCustomAd, adProviderType, adPositionScene, errorCode, errorMsg ?: "")
                }

                // Clears the field so later getters return defaults instead of reading the failed
                // ad.
                customAd = null
            }

            override fun onCustomAdLoaded(customAd: NELuckyCatCustomAd, customAdInfoList: List<LuckyCatAdInfo>?) {
                // Reads the first entry of the instance passed to the callback, not the
                // customAdInfoList argument.
                val info = getCurrentAdInfo(customAd)
                val price = (info?.price?.toInt() ?: 0).let {
                    if (it >= 0) it else 0
                }
                val extInfo = info?.extInfo ?: ""
                NEAdUnionLogUtils.d(TAG, "onCustomAdLoaded price = ${price} rewardAd.extInfo = ${extInfo}")

                NEAdUnionSDK.mainScope.launch {
                    // getCustomExtInfo reads the customAd field when the coroutine runs, not the
                    // callback's parameter.
                    stateListener.onAdLoaded(adUnionCustomAd, adProviderType, adPositionScene, price, getCustomExtInfo())
                }
            }
        })
    }
}
