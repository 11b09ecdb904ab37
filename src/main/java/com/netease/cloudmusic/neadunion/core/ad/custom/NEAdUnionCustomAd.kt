/*
 * Runs a custom ad request for one ad position scene. load reads the provider ratio map, resets
 * the shared monitor state and hands the dispatcher a bidding action, and the type the dispatcher
 * picks is kept in this ad's fields. For each provider type the bidding action receives, it loads
 * the provider, calls request on the main scope and answers through its callback: with the
 * provider and price on a load, or with two nulls on a failure. request records each provider's
 * outcome and response time in NEAdUnionBizMonitor.reqResultList before forwarding to the caller's
 * listener. If the picked type has no registered provider, bidding runs again on a filtered ratio
 * map, and getPrice, onExposed and onClicked act only once adProvider is set.
 */
package com.netease.cloudmusic.neadunion.core.ad.custom

import android.content.Context
import com.netease.cloudmusic.neadunion.core.NEAdUnionAdProviderLoader
import com.netease.cloudmusic.neadunion.core.NEAdUnionBizMonitor
import com.netease.cloudmusic.neadunion.core.NEAdUnionDispatcher
import com.netease.cloudmusic.neadunion.core.NEAdUnionSDK
import com.netease.cloudmusic.neadunion.core.ad.NEAdUnionBaseAd
import com.netease.cloudmusic.neadunion.core.entity.NEAdUnionCustomAdInfo
import com.netease.cloudmusic.neadunion.core.entity.NEAdUnionCustomAdParams
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionAdProvider
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionCustomAdResultListener
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionCustomAdResultProviderListener
import com.netease.cloudmusic.neadunion.utils.NEAdUnionKContext
import com.netease.cloudmusic.neadunion.utils.NEAdUnionLogUtils
import kotlinx.coroutines.launch

/**
 * Holds the outcome of the latest bidding round; calling load again overwrites the scene at once
 * and the provider fields once the new round picks a type.
 */
class NEAdUnionCustomAd : NEAdUnionBaseAd() {

    /**
     * Set by load and read by onExposed and onClicked; while it is null those methods report
     * nothing to the monitor.
     */
    private var adPositionScene: String? = null 
    /**
     * Provider picked by the dispatcher; null before a round finishes or when the picked type is
     * unregistered, and then getPrice returns 0 and exposure and click calls do nothing.
     */
    internal var adProvider: NEAdUnionAdProvider? = null
    internal var adProviderType: String? = null

    @JvmOverloads
    fun load(adPositionScene: String, adUnionCustomAdParams: NEAdUnionCustomAdParams, stateListener: NEAdUnionCustomAdResultListener? = null) {
        this.adPositionScene = adPositionScene
        NEAdUnionLogUtils.i(TAG, "load adPositionScene = $adPositionScene adUnionCustomAdParams = $adUnionCustomAdParams")
        val ratioMap = NEAdUnionSDK.getCommonProviderRatio()
        NEAdUnionKContext.createTraceId()
        // reqResultList is shared monitor state, so it is emptied before request fills it again
        // per provider type for this load.
        NEAdUnionBizMonitor.reqResultList.clear()
        // Reports the scene with the candidate provider types, taken as the ratio map's keys in
        // its iteration order.
        NEAdUnionBizMonitor.onReqStart(adPositionScene, ratioMap.map { it.key })
        stateListener?.onAdRequestStart(this, "", adPositionScene)
        // The lambda is the bidding action, taking a provider type and a callback; a Pair of
        // provider and price counts as a bid, Pair(null, null) as a failure.
        reload(adPositionScene, ratioMap, stateListener) { preProviderType, callback ->
            var provider = NEAdUnionAdProviderLoader.loadAdProvider(preProviderType)
            // The provider's loadCustom is started from the SDK main scope rather than from the
            // caller's thread.
            NEAdUnionSDK.mainScope.launch {
                request(adPositionScene, provider, preProviderType, adUnionCustomAdParams.width, adUnionCustomAdParams.height, ratioMap, object : NEAdUnionCustomAdResultListener {
                    override fun onAdRequestStart(
                        adUnionAd: NEAdUnionCustomAd,
                        providerType: String,
                        adPositionScene: String
                    ) {
                        NEAdUnionLogUtils.d(TAG, "biddingAction onAdRequestStart providerType = $providerType")
                        stateListener?.onAdRequestStart(adUnionAd, providerType, adPositionScene)
                    }

                    override fun onAdRequestFailedAll(
                        adUnionAd: NEAdUnionCustomAd,
                        adPositionScene: String,
                        errorCode: Int,
                        errorMsg: String
                    ) {
                        NEAdUnionLogUtils.e(TAG, "biddingAction onAdRequestFailedAll adPositionScene = $adPositionScene errorCode = $errorCode errorMsg = $errorMsg")
                        // Both failure paths answer the dispatcher with Pair(null, null) before
                        // the caller's listener hears of the failure.
                        callback(Pair(null, null))

                        stateListener?.onAdRequestFailedAll(adUnionAd, adPositionScene, errorCode, errorMsg)
                    }

                    override fun onAdRequestFailed(
                        adUnionAd: NEAdUnionCustomAd,
                        providerType: String,
                        adPositionScene: String,
                        errorCode: Int,
                        errorMsg: String
                    ) {
                        NEAdUnionLogUtils.e(TAG, "biddingAction request error providerType = $providerType adPositionScene = $adPositionScene errorCode = $errorCode errorMsg = $errorMsg")
                        callback(Pair(null, null))

                        stateListener?.onAdRequestFailed(adUnionAd, providerType, adPositionScene, errorCode, errorMsg)
                    }

                    override fun onCustomAdLoaded(
                        adUnionCustomAd: NEAdUnionCustomAd,
                        providerType: String,
                        adPositionScene: String,
                        adUnionCustomAdInfo: NEAdUnionCustomAdInfo
                    ) {
                        NEAdUnionLogUtils.d(TAG, "biddingAction onCustomAdLoaded providerType = $providerType adPositionScene = $adPositionScene adUnionCustomAdInfo = $adUnionCustomAdInfo")
                        // Only forwarded; callback is not called here, so this event does not
                        // answer the dispatcher.
                        stateListener?.onCustomAdLoaded(adUnionCustomAd, providerType, adPositionScene, adUnionCustomAdInfo)
                    }

                    override fun onAdLoaded(
                        adUnionAd: NEAdUnionCustomAd,
                        providerType: String,
                        adPositionScene: String,
                        price: Int,
                        extInfo: String
                    ) {
                        NEAdUnionLogUtils.d(TAG, "biddingAction onAdLoaded error providerType = $providerType adPositionScene = $adPositionScene price = $price extraInfo = $extInfo")

                        // Uses the provider loaded for this bidding type, so the dispatcher gets
                        // it together with the price; a load at price 300 gives Pair(provider,
                        // 300).
                        callback(Pair(provider, price))

                        stateListener?.onAdLoaded(adUnionAd, providerType, adPositionScene, price, extInfo)
                    }
                })
            }
        }
    }

    fun getPrice():Int {
        // Asks the current provider for its price on each call; 0 when no provider is set.
        return adProvider?.getCustomPrice() ?: 0
    }

    /**
     * Takes the same arguments as reloadBidding; also the entry point for the retry with a
     * filtered ratio map.
     */
    private fun reload(adPositionScene: String, ratioMap: LinkedHashMap<String, Int>, stateListener: NEAdUnionCustomAdResultListener? = null, biddingAction: ((String, (Pair<NEAdUnionAdProvider?, Int?>) -> Unit) -> Unit)? = null){
        try {
            reloadBidding(adPositionScene, ratioMap, stateListener, biddingAction)
        }catch (e:Throwable){
            // failures while starting the bidding are ignored
        }
    }

    private fun reloadBidding(adPositionScene: String, ratioMap: LinkedHashMap<String, Int>, stateListener: NEAdUnionCustomAdResultListener? = null, biddingAction: ((String, (Pair<NEAdUnionAdProvider?, Int?>) -> Unit) -> Unit)? = null){
        // The dispatcher call runs in a coroutine on the main scope, so this method returns before
        // any provider is chosen.
        NEAdUnionSDK.mainScope.launch {
            // biddingAction is handed to the dispatcher, which returns the chosen provider type
            // and provider as a pair.
            val pair = NEAdUnionDispatcher.getAdProviderBidding(2, adPositionScene, ratioMap, biddingAction)
            val providerType = pair.first
            val provider = pair.second
            //不填充
            if (providerType.isNullOrEmpty()){
                // A null or empty type means no provider was assigned; the listener gets error
                // code -1000 and the same code goes to the SDK error monitor.
                stateListener?.onAdRequestFailedAll(this@NEAdUnionCustomAd, adPositionScene, -1000, "没有分配任何广告商")
                NEAdUnionBizMonitor.onSDKError(-1000, "$TAG $adPositionScene 没有分配任何广告商")
            }else{
                // Stored before the null check, so a retry overwrites them, and a round ending in
                // the no-provider branch keeps the values from the last attempt.
                adProvider = provider
                adProviderType = providerType
                NEAdUnionLogUtils.d(TAG, "reloadBidding adProviderType = ${providerType} adProvider = $adProvider")
                if (adProvider == null){
                    NEAdUnionLogUtils.e(TAG, "reloadBidding 广告商未注册 adProviderType = $providerType")
                    // The type lacking a registered provider goes to filterProviderType, and
                    // bidding restarts on the resulting map with the same listener and bidding
                    // action.
                    val ratioMapClone = ratioMap.filterProviderType(providerType)
                    reload(adPositionScene, ratioMapClone, stateListener, biddingAction)
                }else{
                    adProvider?.let {
                        // This success callback carries the provider's custom ad info rather than
                        // a price; the price is read later through getPrice.
                        stateListener?.onCustomAdLoaded(this@NEAdUnionCustomAd, providerType, adPositionScene, it.getCustomAdInfo())
                    }
                }
            }
        }
    }

    internal fun request(adPositionScene: String, adProvider: NEAdUnionAdProvider?, adProviderType: String, adWidth: Int, adHeight: Int, ratioMap: LinkedHashMap<String, Int>, stateListener: NEAdUnionCustomAdResultListener? = null){
        // Shared start time for response durations; each request call resets it, so durations in
        // reqResultList are measured from the latest call.
        NEAdUnionBizMonitor.requestStartTime = System.currentTimeMillis()
        // With a null provider loadCustom is skipped and none of these callbacks fire, so the
        // bidding callback is never answered for that type.
        adProvider?.loadCustom(this, adProviderType, adPositionScene, adWidth, adHeight, object:
            NEAdUnionCustomAdResultProviderListener {
            var adPrice: Int? = null
            override fun onAdRequestStart(
                adUnionAd: NEAdUnionCustomAd,
                providerType: String,
                adPositionScene: String
            ) {
                NEAdUnionLogUtils.i(TAG, "${providerType} request start")

            }

            override fun onAdRequestFailedAll(
                adUnionAd: NEAdUnionCustomAd,
                adPositionScene: String,
                errorCode: Int,
                errorMsg: String
            ) {
                NEAdUnionLogUtils.i(TAG, "errorMsg = $errorMsg")

                stateListener?.onAdRequestFailedAll(adUnionAd, adPositionScene, errorCode, errorMsg)
            }

            override fun onAdRequestFailed(
                adUnionAd: NEAdUnionCustomAd,
                providerType: String,
                adPositionScene: String,
                errorCode: Int,
                errorMsg: String
            ) {
                NEAdUnionLogUtils.e(TAG, "request error providerType = $providerType adPositionScene = $adPositionScene errorCode = $errorCode errorMsg = $errorMsg")

                // Failure entry keyed by provider type with state -1; a later result for the same
                // type replaces it.
                NEAdUnionBizMonitor.reqResultList[providerType] = mutableMapOf(
                    "state" to -1,
                    "responseDuration" to System.currentTimeMillis() - NEAdUnionBizMonitor.requestStartTime,
                    "errorCode" to errorCode,
                    "errorMsg" to errorMsg
                )

                stateListener?.onAdRequestFailed(adUnionAd, providerType, adPositionScene, errorCode, errorMsg)
            }

            override fun onAdLoaded(
                adUnionAd: NEAdUnionCustomAd,
                providerType: String,
                adPositionScene: String,
                price: Int,
                extInfo: String
            ) {
                NEAdUnionLogUtils.i(TAG, "${providerType} request success price = $price")
                // Success entry with state 1 and the provider's extra info; a load 850 ms after
                // requestStartTime stores responseDuration 850.
                NEAdUnionBizMonitor.reqResultList[providerType] = mutableMapOf(
                    "state" to 1,
                    "responseDuration" to System.currentTimeMillis() - NEAdUnionBizMonitor.requestStartTime,
                    "extraInfo" to extInfo
                )

                adPrice = price

                stateListener?.onAdLoaded(adUnionAd, providerType, adPositionScene, price, extInfo)
            }
        })
    }

    fun onExposed(){
        NEAdUnionLogUtils.i(TAG, "onExposed")
        // Exposure goes to the provider first; the monitor report also needs a scene and uses an
        // empty string when the type is unknown.
        adProvider?.let { adProvider ->
            adProvider.onCustomExposed()
            adPositionScene?.let {
                NEAdUnionBizMonitor.onAdExpose(it, adProviderType ?: "", adProvider.getPositionCode(it), adProvider.getCustomPrice())
            }
        }
    }


    /**
     * @param positionInfo 第三方广告 点击时候需要上报上游的点击信息主要是点击坐标，点击时间等
     */
    fun onClicked(context: Context, positionInfo: Map<String, String>){
        NEAdUnionLogUtils.i(TAG, "onClicked positionInfo = $positionInfo")

        // Same order as onExposed: the provider gets the context and position info, then the
        // monitor gets the scene, type, position code and current price.
        adProvider?.let { adProvider ->
            adProvider.onCustomClicked(context, positionInfo)
            adPositionScene?.let {
                NEAdUnionBizMonitor.onAdClick(it, adProviderType ?: "", adProvider.getPositionCode(it), adProvider.getCustomPrice())
            }
        }
    }

    companion object{
        /**
         * Log tag for every message here, also prefixed to the -1000 SDK error text.
         */
        private const val TAG = "NEAdUnionCustomAd"
    }
}
