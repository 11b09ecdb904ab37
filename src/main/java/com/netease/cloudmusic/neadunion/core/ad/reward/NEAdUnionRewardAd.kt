/*
 * Runs a reward ad through provider bidding, then lets the caller show, price or destroy the
 * provider that bidding settled on. load resets the shared monitoring state and starts bidding
 * through the dispatcher. It hands the dispatcher a callback that loads the provider for each
 * candidate type, requests its reward ad and reports back the provider and price, or two nulls on
 * failure. Bidding runs in coroutines on the SDK main scope, and a type whose provider is missing
 * is filtered out before bidding restarts. The chosen provider sits in one field that show,
 * destroy and getPrice read, so those calls have no provider to use until bidding stores one.
 */
package com.netease.cloudmusic.neadunion.core.ad.reward

import android.app.Activity
import com.netease.cloudmusic.neadunion.core.NEAdUnionAdProviderLoader
import com.netease.cloudmusic.neadunion.core.NEAdUnionBizMonitor
import com.netease.cloudmusic.neadunion.core.NEAdUnionDispatcher
import com.netease.cloudmusic.neadunion.core.NEAdUnionSDK
import com.netease.cloudmusic.neadunion.core.ad.NEAdUnionBaseAd
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionAdProvider
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionRewardAdStateListener
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionRewardAdStateProviderListener
import com.netease.cloudmusic.neadunion.utils.NEAdUnionKContext
import com.netease.cloudmusic.neadunion.utils.NEAdUnionLogUtils
import kotlinx.coroutines.launch

/**
 * 描述:激励广告
 */

class NEAdUnionRewardAd : NEAdUnionBaseAd() {

    companion object {
        private const val TAG = "NEAdUnionRewardAd"
    }

    //广告提供商
    private var adProvider: NEAdUnionAdProvider? = null

    /**
     * Entry point for a new request round, and Java callers also get an overload without the
     * listener. The caller's listener first receives onAdRequestStart, then per-provider callbacks
     * relayed by the wrapper below, and onAdCanShow or onAdRequestFailedAll from reloadBidding
     * once the dispatcher returns.
     */
    @JvmOverloads
    fun load(
        adPositionScene: String,
        stateListener: NEAdUnionRewardAdStateListener? = null
    ) {
        // The LinkedHashMap keyed by provider type is both the source of the type list reported
        // below and the map the dispatcher bids over.
        val currentRatioMap = NEAdUnionSDK.getCommonProviderRatio()
        // A fresh trace id and an emptied result list start each round, so records written by
        // request() during this call are not mixed with those of an earlier round.
        NEAdUnionKContext.createTraceId()
        NEAdUnionBizMonitor.reqResultList.clear()
        // Keys are copied in insertion order, so a map with keys a then b yields the list [a, b].
        val providerTypeList = mutableListOf<String>().apply {
            currentRatioMap.forEach {
                add(it.key)
            }
        }
        // Reports the start of the round with every provider type in the map, before any provider
        // request is made.
        NEAdUnionBizMonitor.onReqStart(
            adPositionScene,
            providerTypeList
        )
        // No provider has been chosen yet, so the provider type passed here is an empty string.
        stateListener?.onAdRequestStart(this, "", adPositionScene)
        // The dispatcher calls this lambda for each candidate provider type. Each call loads that
        // type's provider and reports the outcome through onResult: the provider and its price on
        // a load, or two nulls on a failure.
        reload(adPositionScene, currentRatioMap, stateListener) { adProviderType, onResult ->
            val tempAdProvider = NEAdUnionAdProviderLoader.loadAdProvider(adProviderType)
            // If the loader returns null, request() loads nothing, so no callback fires and
            // onResult is not invoked for this type.
            NEAdUnionSDK.mainScope.launch {
                // The wrapper listener logs each provider callback and relays it to the caller's
                // listener. The three load-outcome callbacks also feed the bidding result back
                // through onResult.
                request(
                    adPositionScene,
                    tempAdProvider,
                    adProviderType,
                    currentRatioMap,
                    object : NEAdUnionRewardAdStateListener {
                        override fun onAdRequestStart(
                            adUnionAd: NEAdUnionRewardAd,
                            providerType: String,
                            adPositionScene: String
                        ) {
                            NEAdUnionLogUtils.d(
                                TAG,
                                "biddingAction onAdRequestStart providerType = $providerType"
                            )
                            stateListener?.onAdRequestStart(
                                adUnionAd,
                                providerType,
                                adPositionScene
                            )
                        }

                        override fun onAdRequestFailedAll(
                            adUnionAd: NEAdUnionRewardAd,
                            adPositionScene: String,
                            errorCode: Int,
                            errorMsg: String
                        ) {
                            NEAdUnionLogUtils.e(
                                TAG,
                                "biddingAction onAdRequestFailedAll adPositionScene = $adPositionScene errorCode = $errorCode errorMsg = $errorMsg"
                            )
                            // A total failure counts as no bid for this type: no provider and no
                            // price.
                            onResult.invoke(Pair(null, null))
                            stateListener?.onAdRequestFailedAll(
                                adUnionAd,
                                adPositionScene,
                                errorCode,
                                errorMsg
                            )
                        }

                        override fun onAdRequestFailed(
                            adUnionAd: NEAdUnionRewardAd,
                            providerType: String,
                            adPositionScene: String,
                            errorCode: Int,
                            errorMsg: String
                        ) {
                            NEAdUnionLogUtils.e(
                                TAG,
                                "biddingAction request error providerType = $providerType adPositionScene = $adPositionScene errorCode = $errorCode errorMsg = $errorMsg"
                            )
                            // A failure for a single provider reports two nulls, the same as a
                            // total failure, before the caller's listener hears of it.
                            onResult.invoke(Pair(null, null))
                            stateListener?.onAdRequestFailed(
                                adUnionAd,
                                providerType,
                                adPositionScene,
                                errorCode,
                                errorMsg
                            )
                        }


                        override fun onAdLoaded(
                            adUnionAd: NEAdUnionRewardAd,
                            providerType: String,
                            adPositionScene: String,
                            price: Int,
                            extInfo: String
                        ) {
                            NEAdUnionLogUtils.d(
                                TAG,
                                "biddingAction onAdLoaded error providerType = $providerType adPositionScene = $adPositionScene price = $price extraInfo = $extInfo"
                            )
                            // Within this wrapper, only this path hands a provider back through
                            // onResult, together with the price it reported.
                            onResult.invoke(Pair(tempAdProvider, price))
                            stateListener?.onAdLoaded(
                                adUnionAd,
                                providerType,
                                adPositionScene,
                                price,
                                extInfo
                            )

                        }

                        // Relayed only. It does not touch onResult, and the readiness signal that
                        // matters for show() comes from reloadBidding.
                        override fun onAdCanShow(
                            adUnionRewardAd: NEAdUnionRewardAd,
                            providerType: String,
                            adPositionScene: String,
                            price: Int,
                            extInfo: String
                        ) {
                            NEAdUnionLogUtils.d(
                                TAG,
                                "biddingAction onAdCanShow providerType = $providerType adPositionScene = $adPositionScene price = $price extInfo = $extInfo"
                            )
                            stateListener?.onAdCanShow(
                                adUnionRewardAd,
                                providerType,
                                adPositionScene,
                                price,
                                extInfo
                            )
                        }

                        // Exposure, click, reward and close are only logged and relayed here. They
                        // do not call onResult.
                        override fun onAdExposed(
                            adUnionRewardAd: NEAdUnionRewardAd,
                            providerType: String,
                            adPositionScene: String
                        ) {
                            NEAdUnionLogUtils.d(
                                TAG,
                                "biddingAction onAdExpose providerType = $providerType adPositionScene = $adPositionScene"
                            )
                            stateListener?.onAdExposed(
                                adUnionRewardAd,
                                providerType,
                                adPositionScene
                            )
                        }

                        override fun onAdClicked(
                            adUnionRewardAd: NEAdUnionRewardAd,
                            providerType: String,
                            adPositionScene: String
                        ) {
                            NEAdUnionLogUtils.d(
                                TAG,
                                "biddingAction onAdClicked providerType = $providerType adPositionScene = $adPositionScene"
                            )
                            stateListener?.onAdClicked(
                                adUnionRewardAd,
                                providerType,
                                adPositionScene
                            )
                        }

                        override fun onAdRewardVerify(
                            adUnionRewardAd: NEAdUnionRewardAd,
                            providerType: String,
                            adPositionScene: String
                        ) {
                            NEAdUnionLogUtils.d(
                                TAG,
                                "biddingAction onAdRewardVerify providerType = $providerType adPositionScene = $adPositionScene"
                            )
                            stateListener?.onAdRewardVerify(
                                adUnionRewardAd,
                                providerType,
                                adPositionScene
                            )
                        }

                        override fun onAdClosed(
                            adUnionRewardAd: NEAdUnionRewardAd,
                            providerType: String,
                            adPositionScene: String
                        ) {
                            NEAdUnionLogUtils.d(
                                TAG,
                                "biddingAction onAdClose providerType = $providerType adPositionScene = $adPositionScene"
                            )
                            stateListener?.onAdClosed(
                                adUnionRewardAd,
                                providerType,
                                adPositionScene
                            )
                        }
                    })
            }
        }
    }

    /**
     * Uses the provider stored by reloadBidding, so before one is stored this does nothing.
     * showType is passed through unchanged.
     */
    fun show(activity: Activity, showType: Int) {
        adProvider?.showReward(activity, showType)
    }

    /**
     * Releases the stored provider's reward ad. The field is not cleared, so show and getPrice
     * still reach the same provider afterwards.
     */
    fun destroy() {
        adProvider?.destroyReward()
    }

    /**
     * Price comes from the stored provider, or 0 when no provider has been stored yet.
     */
    fun getPrice(): Int {
        return adProvider?.getRewardPrice() ?: 0
    }

    /**
     * 重新竞价，忽略异常
     */
    internal fun reload(
        adPositionScene: String,
        ratioMap: LinkedHashMap<String, Int>,
        stateListener: NEAdUnionRewardAdStateListener? = null,
        function: ((String, (Pair<NEAdUnionAdProvider?, Int?>) -> Unit) -> Unit)? = null
    ) {
        // Any exception thrown by reloadBidding itself is discarded instead of reaching the
        // caller. reloadBidding only launches a coroutine, so the work inside it runs after this
        // call has returned.
        kotlin.runCatching {
            reloadBidding(adPositionScene, ratioMap, stateListener, function)
        }
    }

    /**
     * 填充激励广告，注意此处先获取下一家渠道，如果渠道未注册，则过滤该渠道后重新请求
     */
    private fun reloadBidding(
        adPositionScene: String,
        ratioMap: LinkedHashMap<String, Int>,
        stateListener: NEAdUnionRewardAdStateListener? = null,
        function: ((String, (Pair<NEAdUnionAdProvider?, Int?>) -> Unit) -> Unit)? = null
    ) {
        // Asks the dispatcher for a provider and acts on the answer. An empty type fails the whole
        // round. A type with no provider triggers a new pass without that type. Otherwise the
        // provider is stored and the listener learns that the ad can be shown.
        NEAdUnionSDK.mainScope.launch {
            // The dispatcher returns a pair of provider type and provider. function is passed
            // through so the dispatcher can request candidates with it.
            val (adProviderType, tempAdProvider) = NEAdUnionDispatcher.getAdProviderBidding(
                1,
                adPositionScene,
                ratioMap,
                function
            )
            // A null type and an empty type are handled the same way: no provider was assigned,
            // and code -1000 goes to both the listener and the monitor.
            if (adProviderType.isNullOrEmpty()) {
                stateListener?.onAdRequestFailedAll(
                    this@NEAdUnionRewardAd,
                    adPositionScene,
                    -1000,
                    "没有分配任何广告商"
                )
                NEAdUnionBizMonitor.onSDKError(
                    -1000,
                    "NEAdUnionRewardAd $adPositionScene 没有分配任何广告商"
                )
                return@launch
            }
            // The field is assigned before the null check, so a missing provider also clears any
            // provider stored by an earlier round.
            adProvider = tempAdProvider
            NEAdUnionLogUtils.d(
                TAG,
                "reloadBidding adProviderType = $adProviderType adProvider = $adProvider"
            )
            // A type that came back without a provider is treated as unregistered. reload starts a
            // new bidding pass over the map that filterProviderType returns for this type, keeping
            // the same listener and function.
            if (adProvider == null) {
                NEAdUnionLogUtils.e(TAG, "reloadBidding 广告商未注册 adProviderType = $adProviderType")
                reload(
                    adPositionScene,
                    filterProviderType(ratioMap, adProviderType),
                    stateListener,
                    function
                )
                return@launch
            }
            // The listener gets the price and extra info straight from the stored provider. From
            // this point show() has a provider to call.
            adProvider?.let { provider ->
                stateListener?.onAdCanShow(
                    this@NEAdUnionRewardAd,
                    adProviderType,
                    adPositionScene,
                    provider.getRewardPrice(),
                    provider.getRewardExtInfo()
                )
            }
        }
    }

    /**
     * Starts one provider's reward ad load and turns its callbacks into monitor records and
     * listener calls. The adProvider parameter shadows the class field, so the listener below
     * works with the provider passed in here, not the one bidding later stores. When adProvider is
     * null, nothing is loaded and no callback fires.
     */
    internal fun request(
        adPositionScene: String,
        adProvider: NEAdUnionAdProvider?,
        adProviderType: String,
        ratioMap: LinkedHashMap<String, Int>,
        stateListener: NEAdUnionRewardAdStateListener? = null
    ) {
        // request() sets this one shared start time on every call, and both records below subtract
        // it. A start at 1000 ms and a response at 1350 ms give responseDuration 350.
        NEAdUnionBizMonitor.requestStartTime = System.currentTimeMillis()
        adProvider?.loadReward(
            NEAdUnionKContext.appContext,
            this,
            adProviderType,
            adPositionScene,
            object : NEAdUnionRewardAdStateProviderListener {

                // Keeps the price from onAdLoaded so later exposure and click reports can include
                // it. It stays null if those callbacks arrive without a prior load success.
                var adPrice: Int? = null

                override fun onAdRequestStart(
                    adUnionAd: NEAdUnionRewardAd,
                    providerType: String,
                    adPositionScene: String
                ) {
                    // The start is only logged and is not forwarded to stateListener.
                    NEAdUnionLogUtils.i(TAG, "$providerType request start")
                }

                override fun onAdRequestFailedAll(
                    adUnionAd: NEAdUnionRewardAd,
                    adPositionScene: String,
                    errorCode: Int,
                    errorMsg: String
                ) {
                    // A total failure is forwarded without writing a monitor record.
                    NEAdUnionLogUtils.i(TAG, "errorMsg = $errorMsg")
                    stateListener?.onAdRequestFailedAll(
                        adUnionAd,
                        adPositionScene,
                        errorCode,
                        errorMsg
                    )
                }

                override fun onAdRequestFailed(
                    adUnionAd: NEAdUnionRewardAd,
                    providerType: String,
                    adPositionScene: String,
                    errorCode: Int,
                    errorMsg: String
                ) {
                    NEAdUnionLogUtils.e(
                        TAG,
                        "request error providerType = $providerType adPositionScene = $adPositionScene errorCode = $errorCode errorMsg = $errorMsg"
                    )
                    // Failure record for this provider type: state -1 with the duration and error
                    // details. The result list is keyed by type, so a later record for the same
                    // type replaces this one.
                    val resultMap = mutableMapOf<String, Any>()
                    resultMap["state"] = -1
                    resultMap["responseDuration"] =
                        System.currentTimeMillis() - NEAdUnionBizMonitor.requestStartTime
                    resultMap["errorCode"] = errorCode
                    resultMap["errorMsg"] = errorMsg
                    NEAdUnionBizMonitor.reqResultList[providerType] = resultMap
                    stateListener?.onAdRequestFailed(
                        adUnionAd,
                        providerType,
                        adPositionScene,
                        errorCode,
                        errorMsg
                    )
                }

                override fun onAdLoaded(
                    adUnionAd: NEAdUnionRewardAd,
                    providerType: String,
                    adPositionScene: String,
                    price: Int,
                    extInfo: String
                ) {
                    NEAdUnionLogUtils.i(TAG, "$providerType request success price = $price")
                    // The success record has the same shape as the failure record, with state 1
                    // and the extra info instead of the error fields.
                    val resultMap = mutableMapOf<String, Any>()
                    resultMap["state"] = 1
                    resultMap["responseDuration"] =
                        System.currentTimeMillis() - NEAdUnionBizMonitor.requestStartTime
                    resultMap["extraInfo"] = extInfo
                    NEAdUnionBizMonitor.reqResultList[providerType] = resultMap
                    // Saved before the listener is notified, so exposure and click reports that
                    // follow carry this price.
                    adPrice = price
                    stateListener?.onAdLoaded(adUnionAd, providerType, adPositionScene, price, extInfo)
                }

                override fun onAdExposed(
                    adUnionRewardAd: NEAdUnionRewardAd,
                    providerType: String,
                    adPositionScene: String
                ) {
                    NEAdUnionLogUtils.i(TAG, "$providerType expose")
                    // Exposure is reported with the position code this provider gives for the
                    // scene and the price saved in onAdLoaded.
                    NEAdUnionBizMonitor.onAdExpose(
                        adPositionScene,
                        providerType,
                        adProvider.getPositionCode(adPositionScene),
                        adPrice
                    )
                    stateListener?.onAdExposed(adUnionRewardAd, providerType, adPositionScene)
                }

                override fun onAdClicked(
                    adUnionRewardAd: NEAdUnionRewardAd,
                    providerType: String,
                    adPositionScene: String
                ) {
                    NEAdUnionLogUtils.i(TAG, "$providerType click")
                    // The click report carries the same data as the exposure report.
                    NEAdUnionBizMonitor.onAdClick(
                        adPositionScene,
                        providerType,
                        adProvider.getPositionCode(adPositionScene),
                        adPrice
                    )
                    stateListener?.onAdClicked(adUnionRewardAd, providerType, adPositionScene)
                }

                override fun onAdRewardVerify(
                    adUnionRewardAd: NEAdUnionRewardAd,
                    providerType: String,
                    adPositionScene: String
                ) {
                    // Reward verification is logged and forwarded without a monitor record.
                    NEAdUnionLogUtils.i(
                        TAG,
                        "$providerType onAdRewardVerify providerType = $providerType"
                    )
                    stateListener?.onAdRewardVerify(adUnionRewardAd, providerType, adPositionScene)
                }

                override fun onAdClosed(
                    adUnionRewardAd: NEAdUnionRewardAd,
                    providerType: String,
                    adPositionScene: String
                ) {
                    // Close is logged and forwarded without a monitor record. The stored provider
                    // stays in place for destroy().
                    NEAdUnionLogUtils.i(TAG, "$providerType close")
                    stateListener?.onAdClosed(adUnionRewardAd, providerType, adPositionScene)
                }
            })
    }
}
