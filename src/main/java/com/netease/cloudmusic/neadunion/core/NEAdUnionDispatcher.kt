/*
 * Runs a parallel price auction among ad providers for one ad position scene and picks the winner.
 * getAdProviderBidding starts one coroutine for each key of ratioMap, and each one calls
 * loadAndQueryPrice. That call loads the provider and waits up to 5000 ms for biddingAction to
 * report a provider and price; a timeout or error becomes a null price and is recorded in
 * NEAdUnionBizMonitor. When all have finished, results are ranked by price and only the top entry
 * may win, and only if it reaches the scene's current bidding base price. Every provider is then
 * told win or loss, and the bidding event goes to NEAdUnionBizMonitor.
 */
package com.netease.cloudmusic.neadunion.core

import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionAdProvider
import com.netease.cloudmusic.neadunion.utils.NEAdUnionLogUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

object NEAdUnionDispatcher {

    private const val TAG = "NEAdUnionDispatcher"

    /**
     * This is the per-provider limit, in milliseconds, on loading plus waiting for the price
     * callback. Providers run concurrently, so each one's wait is bounded separately.
     */
    private const val TIME_OUT_LOAD_AND_QUERY_PRICE = 5000L

    /**
     * 获取广告商竞价
     *
     * @param biddingSource 来源
     * @param adPositionScene 广告位场景code
     * @param ratioMap 广告商权重
     * @param biddingAction 实现广告商加载逻辑
     */
    suspend fun getAdProviderBidding(
        biddingSource: Int,
        adPositionScene: String,
        ratioMap: LinkedHashMap<String, Int>,
        biddingAction: ((adProviderType: String, callback: (Pair<NEAdUnionAdProvider?, Int?>) -> Unit) -> Unit)? = null,
    ): Pair<String?, NEAdUnionAdProvider?> {
        return getAdProviderBiddingInner(
            biddingSource,
            adPositionScene,
            ratioMap,
            biddingAction
        )
    }

    /**
     * 获取广告商竞价
     *
     * @param adPositionScene 广告位场景code
     * @param ratioMap 广告商权重
     * @param biddingAction 实现广告商加载逻辑
     */
    private suspend fun getAdProviderBiddingInner(
        biddingSource: Int,
        adPositionScene: String,
        ratioMap: LinkedHashMap<String, Int>,
        biddingAction: ((adProviderType: String, callback: (Pair<NEAdUnionAdProvider?, Int?>) -> Unit) -> Unit)? = null,
    ): Pair<String?, NEAdUnionAdProvider?> = coroutineScope {
        val startTime = System.currentTimeMillis()
        NEAdUnionLogUtils.i(TAG, "getAdProviderBidding 提供商权重：$ratioMap")
        val deferredResults = mutableListOf<Deferred<Pair<String, Pair<NEAdUnionAdProvider?, Int?>>>>()

        // Only the keys of ratioMap decide which providers bid, so a provider with weight 0 still
        // takes part. Each provider bids in its own async child of the surrounding coroutineScope.
        ratioMap.forEach { (adProviderType, value) ->
            val deferred = async {
                // Pair 类型 adProvider && price
                val result = loadAndQueryPrice(
                    adProviderType,
                    biddingAction
                )
                // result is null only when the provider type isn't registered. The timeout and
                // error paths return the loaded provider with a null price instead.
                val adProvider = result?.first
                val price = result?.second
                NEAdUnionLogUtils.i(TAG, "竞价价格：adProviderType = $adProviderType price = $price")
                adProviderType to Pair(adProvider, price)
            }
            deferredResults.add(deferred)
        }

        // loadAndQueryPrice catches every Throwable except cancellation, so awaitAll normally returns one entry per
        // provider.
        val results: List<Pair<String, Pair<NEAdUnionAdProvider?, Int?>>> = deferredResults.awaitAll()

        // This runs after every provider has finished, so reqResultList already holds any timeout
        // and error entries that loadAndQueryPrice wrote.
        NEAdUnionBizMonitor.onReqResult(adPositionScene)

        var winAdProviderType: String? = null
        // This stays 0 when nobody wins. In that case the log and the bidding event report price 0
        // with no type or position code.
        var winPrice = 0
        var winAdProvider: NEAdUnionAdProvider? = null

        // 获取当前基础提价
        val currentBiddingBasePrice = NEAdUnionSDK.getCurrentBiddingBasePrice(adPositionScene)

        // 排序
        val sortedList = if (currentBiddingBasePrice == null) {
            // 按照价格从高到低排序
            results.sortedByDescending { it.second.second }
        } else {
            // compareByDescending ranks null prices below every number, so providers without a
            // price end up last; the plain sort above does the same. Among equal prices the stable
            // sort keeps ratioMap order. Example: a=300, b=null, c=500 sorts to c, a, b.
            results.sortedWith(
                // 按照价格从高到低排序，价格相同时再按是否低于 currentBiddingBasePrice 排序
                compareByDescending<Pair<String, Pair<NEAdUnionAdProvider?, Int?>>> { it.second.second }
                    .thenBy {
                        if ((it.second.second ?: Int.MIN_VALUE) < currentBiddingBasePrice) {
                            0
                        } else {
                            1
                        }
                    }
            )
        }

        // 返回调试日志
        val sortedPriceResult = sortedList.map { Pair(it.first, it.second.second) }
        NEAdUnionLogUtils.d(TAG, "sortedPriceResult = $sortedPriceResult")

        val debugInfoList = mutableListOf<JSONObject>()
        sortedList.forEachIndexed { index, result ->
            val adProviderType = result.first
            val adProvider = result.second.first
            val price = result.second.second
            // This adds one debug entry per provider in ranked order, and the list is sent to
            // onBidding as biddingResult. flightId is empty when the provider failed to load. A
            // negative price is written as a null ecpm, but the ranking and the win check use the
            // raw value.
            val debugInfo = JSONObject().apply {
                put("dsp", adProviderType)
                put("flightId", adProvider?.getPositionCode(adPositionScene) ?: "")
                put("ecpm", price?.takeIf { it >= 0 })
            }
            debugInfoList.add(debugInfo)
            // 最高价格是否可以展示
            if (index == 0) {
                // Only the top entry can win. With no base price, any non-null top price wins,
                // including a negative one. With a base price, the top price must be at least that
                // value, and equal counts as a win. Example: with base 100, a top price of 100
                // wins and 99 loses with "price low biddingBasePrice".
                if (price != null ) {
                    // 判断是否大于 currentBiddingBasePrice
                    if (currentBiddingBasePrice == null) {
                        winPrice = price
                        winAdProviderType = adProviderType
                        winAdProvider = adProvider
                        winInner(
                            biddingSource,
                            adProvider,
                            adProviderType,
                            currentBiddingBasePrice,
                            price,
                            sortedPriceResult,
                        )
                    } else if (price < currentBiddingBasePrice) {
                        lossInner(
                            biddingSource,
                            adProvider,
                            adProviderType,
                            currentBiddingBasePrice,
                            "price low biddingBasePrice",
                            sortedPriceResult,
                        )
                    } else {
                        winPrice = price
                        winAdProviderType = adProviderType
                        winAdProvider = adProvider
                        winInner(
                            biddingSource,
                            adProvider,
                            adProviderType,
                            currentBiddingBasePrice,
                            price,
                            sortedPriceResult,
                        )
                    }
                } else {
                    // Null prices sort last, so a null top price means no provider quoted and
                    // every provider loses.
                    lossInner(
                        biddingSource,
                        adProvider,
                        adProviderType,
                        currentBiddingBasePrice,
                        "price null",
                        sortedPriceResult,
                    )
                }
            } else {
                // Every entry below the top loses. The reason is "price null" for a missing price,
                // "price low biddingBasePrice" for a price under the base, and "price below" for
                // any other price.
                if (price != null ) {
                    if (currentBiddingBasePrice == null) {
                        lossInner(
                            biddingSource,
                            adProvider,
                            adProviderType,
                            currentBiddingBasePrice,
                            "price below",
                            sortedPriceResult,
                        )
                    } else if (price < currentBiddingBasePrice) {
                        lossInner(
                            biddingSource,
                            adProvider,
                            adProviderType,
                            currentBiddingBasePrice,
                            "price low biddingBasePrice",
                            sortedPriceResult,
                        )
                    } else {
                        lossInner(
                            biddingSource,
                            adProvider,
                            adProviderType,
                            currentBiddingBasePrice,
                            "price below",
                            sortedPriceResult,
                        )
                    }
                } else {
                    lossInner(
                        biddingSource,
                        adProvider,
                        adProviderType,
                        currentBiddingBasePrice,
                        "price null",
                        sortedPriceResult,
                    )
                }
            }
        }
        val endTime = System.currentTimeMillis()
        NEAdUnionLogUtils.i(
            TAG, "竞价胜出：adProviderType = $winAdProviderType " +
                "price = $winPrice " +
                "costTime = ${endTime - startTime}"
        )
        // winPrice is passed only when it is non-negative. A negative winning price therefore
        // arrives as null, while 0 with no winner arrives as 0.
        NEAdUnionBizMonitor.onBidding(
            adPositionScene,
            debugInfoList,
            winAdProviderType,
            winAdProvider?.getPositionCode(adPositionScene),
            winPrice.takeIf { it >= 0 }
        )
        // Both values are null when no provider wins.
        return@coroutineScope Pair(winAdProviderType, winAdProvider)
    }

    /**
     * This does nothing when the provider instance is null, so a type that never loaded gets no
     * win call. Every notified provider receives the full ranked price list.
     */
    internal fun winInner(
        biddingSource: Int,
        adProvider: NEAdUnionAdProvider?,
        adProviderType: String,
        currentBiddingBasePrice: Int?,
        price: Int,
        sortedPriceResult: List<Pair<String, Int?>>,
    ) {
        adProvider?.win(
            biddingSource,
            adProviderType,
            currentBiddingBasePrice,
            price,
            sortedPriceResult,
        )
    }

    /**
     * Like winInner, this skips a null provider, so a loss is reported only to providers that
     * loaded.
     */
    internal fun lossInner(
        biddingSource: Int,
        adProvider: NEAdUnionAdProvider?,
        adProviderType: String,
        currentBiddingBasePrice: Int?,
        lossReason: String,
        sortedPriceResult: List<Pair<String, Int?>>,
    ) {
        adProvider?.loss(
            biddingSource,
            adProviderType,
            currentBiddingBasePrice,
            lossReason,
            sortedPriceResult,
        )
    }

    /**
     * 使用挂起函数和协程异常处理确保方法被回调
     */
    internal suspend fun loadAndQueryPrice(
        adProviderType: String,
        biddingAction: ((adProviderType: String, callback: (Pair<NEAdUnionAdProvider?, Int?>) -> Unit) -> Unit)? = null,
    ): Pair<NEAdUnionAdProvider?, Int?>? {
        // There are three outcomes. The callback's pair is returned unchanged. null is returned
        // when the type isn't registered. On a timeout or any error that is not outer
        // cancellation, it returns (provider, null), writes a -5000 entry to reqResultList and
        // sends an sdkError event.
        return coroutineScope {
            try {
                withTimeout(TIME_OUT_LOAD_AND_QUERY_PRICE) {
                    // Resumes only while the continuation is still active, so a callback arriving
                    // after the 5000 ms timeout has cancelled it is dropped instead of resuming
                    // twice. If biddingAction is null, nothing resumes and the call ends by timeout.
                    // An exception thrown before the callback fires resumes with that exception.
                    suspendCancellableCoroutine<Pair<NEAdUnionAdProvider?, Int?>?> {
                        val start = System.currentTimeMillis()
                        runCatching {
                            // The instance is loaded here only to check that the type is
                            // registered. biddingAction receives the type string, not the
                            // instance, and must put a provider into the pair it passes to the
                            // callback.
                            val adProvider = NEAdUnionAdProviderLoader.loadAdProvider(adProviderType)
                            if (adProvider != null) {
                                biddingAction?.invoke(adProviderType) { result ->
                                    if (it.isActive) {
                                        it.resume(result)
                                    }
                                    // Timing is logged even when the callback arrives too late to
                                    // resume.
                                    val end = System.currentTimeMillis()
                                    NEAdUnionLogUtils.d(
                                        TAG,
                                        "loadAndQueryPrice $adProviderType costTime = ${end - start}"
                                    )
                                }
                            } else {
                                NEAdUnionLogUtils.e(
                                    TAG,
                                    "loadAndQueryPrice 广告商未注册 " +
                                        "adProviderType = $adProviderType"
                                )
                                if (it.isActive) {
                                    it.resume(null)
                                }
                                val end = System.currentTimeMillis()
                                NEAdUnionLogUtils.d(
                                    TAG,
                                    "loadAndQueryPrice $adProviderType costTime = ${end - start}"
                                )
                            }
                        }.onFailure { error ->
                            if (it.isActive) {
                                it.resumeWithException(error)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // TimeoutCancellationException is a CancellationException, so it is excluded by
                // name. Cancellation coming from outside is rethrown so that cancelling the
                // auction stops this coroutine. Only timeouts and ordinary errors reach the
                // recovery below.
                if (e is CancellationException && e !is TimeoutCancellationException) {
                    throw e
                }
                // The provider is loaded again so a loss notice can still reach it. It is null if
                // the type isn't registered.
                val adProvider = NEAdUnionAdProviderLoader.loadAdProvider(adProviderType)
                val errorMsg = if (e is TimeoutCancellationException) "请求超时" else e.toString()
                val reqResult = mutableMapOf<String, Any?>().apply {
                    put("state", -1)
                    // The duration is measured from NEAdUnionBizMonitor.requestStartTime, not from
                    // this provider's start. Example: a request started at 1000 ms that times out
                    // at 6200 ms records 5200.
                    put("responseDuration", (System.currentTimeMillis() - NEAdUnionBizMonitor.requestStartTime))
                    put("errorCode", -5000)
                    put("errorMsg", errorMsg)
                }
                // This overwrites any earlier entry for the same type. onReqResult reads the map
                // once awaitAll has returned.
                NEAdUnionBizMonitor.reqResultList[adProviderType] = reqResult
                NEAdUnionBizMonitor.onSDKError(
                    -5000,
                    "$TAG $adProviderType $errorMsg",
                )
                // The null price puts this provider at the bottom of the ranking, so it can only
                // receive a loss.
                return@coroutineScope Pair(adProvider, null)
            }
        }
    }

    // 获取权重最大的提供商
    private fun getAdProviderPriority(ratioMap: HashMap<String, Int>): String? {
        NEAdUnionLogUtils.i(TAG, "getAdProviderPriority 提供商权重：$ratioMap")
        val adProviderType = ratioMap.filter { it.value != 0 }.entries.sortedByDescending { it.value }.getOrNull(0)?.key
        NEAdUnionLogUtils.i(TAG, "权重最高的是：$adProviderType")
        return adProviderType
    }

    // 根据权重随机获取提供商
    private fun getAdProviderRandom(ratioMap: LinkedHashMap<String, Int>): String? {
        // Adds each type to the list as many times as its weight, then picks one entry uniformly,
        // so each type's chance is its weight over the total. Example: {a=1, b=3} builds [a, b, b,
        // b], so b comes back three times in four. repeat does nothing for a zero or negative
        // count, so those types are never picked. An empty list returns null.
        val propWeight = StringBuilder()
        val randomList = mutableListOf<String>()
        ratioMap.forEach { (adProviderType, value) ->
            propWeight.append("$adProviderType:$value").append(",")
            repeat(value, action = {
                randomList.add(adProviderType)
            })
        }
        NEAdUnionLogUtils.i(TAG, "getAdProviderRandom 提供商权重：$propWeight")
        if (randomList.isEmpty()) {
            return null
        }
        val adProviderType = randomList.random()
        NEAdUnionLogUtils.i(TAG, "随机到的广告商：$adProviderType")
        return adProviderType
    }

}
