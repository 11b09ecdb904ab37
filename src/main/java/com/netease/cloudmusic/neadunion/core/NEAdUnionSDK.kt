/*
 * Sets up the ad union from a config and answers lookups on provider weights and bidding base
 * prices. init stores the config, copies its fields into NEAdUnionKContext, then starts one
 * coroutine on the main scope that waits for every configured provider's SDK to report ready.
 * Providers that fail or time out are dropped from config.providers, so later calls to
 * getCommonProviderRatio only see providers that came up. Every other member reads config, so init
 * must run first, or the lateinit access throws.
 */
package com.netease.cloudmusic.neadunion.core

import android.content.Context
import android.util.Log
import com.netease.cloudmusic.neadunion.core.config.NEAdUnionSDKConfig
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionBizMonitorLogger
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionSDKInitListener
import com.netease.cloudmusic.neadunion.utils.NEAdUnionKContext
import com.netease.cloudmusic.neadunion.utils.NEAdUnionLogUtils
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

object NEAdUnionSDK {

    private const val TAG = "NEAdUnionSDK"

    private const val SDK_INIT_TOTAL_TIME_OUT = 5000L
    private const val ERROR_CODE_SDK_INIT_TOTAL_TIME_OUT = -1
    private const val ERROR_MSG_SDK_INIT_TOTAL_TIME_OUT = "SDK init total timed out"
    private const val ERROR_MSG_SDK_INIT_TOTAL_TIME_OUT_ERROR = "SDK init total timed out error"

    /**
     * MainScope runs on the main dispatcher with a supervisor job, and all init work is launched
     * here.
     */
    val mainScope = MainScope()
    lateinit var config: NEAdUnionSDKConfig

    var bizMonitorLogger: NEAdUnionBizMonitorLogger? = null

    fun init(context: Context, config: NEAdUnionSDKConfig, initListener: NEAdUnionSDKInitListener? = null) {
        this.config = config

        NEAdUnionKContext.attachAppContext(context)
        NEAdUnionKContext.attachChannel(config.channel)
        NEAdUnionKContext.attachOaid(config.oaid)
        NEAdUnionKContext.attachMediaUserId(config.mediaUserId)
        NEAdUnionKContext.attachChannel(config.channel)
        NEAdUnionKContext.attachDebugMode(config.debugMode) // debug mode
        NEAdUnionLogUtils.enableDebug(NEAdUnionKContext.debugMode)

        NEAdUnionLogUtils.d(TAG, "init config = $config")

        mainScope.launch {
            // All async jobs start together, so the longest wait is about one timeout (5000 ms),
            // not one per provider.
            val time = System.currentTimeMillis()
            // Each provider gets its own timeout to finish SDK initialization
            val pairList = mutableListOf<Pair<String, Deferred<Unit>>>()
            config.providers.forEach {
                pairList.add(
                    it.key to async {
                        // A timeout throws a CancellationException, which cancels only this job,
                        // and the await below then reports it as a failure.
                        withTimeout(SDK_INIT_TOTAL_TIME_OUT) {
                            val provider = NEAdUnionAdProviderLoader.loadAdProvider(it.key)
                            provider ?: throw CancellationException("${it.key} provider not loaded")
                            // Polls every 100 ms until the provider reports its SDK ready; a
                            // provider that never does fails at 5000 ms.
                            while (!provider.getSDKInit()) {
                                delay(100L)
                            }
                        }
                    }
                )
            }
            val successCount = AtomicInteger(0)
            try {
                // Awaits in config order. With three providers where one never gets ready, two
                // succeed, the third is removed after 5000 ms, and onSuccess fires.
                pairList.forEach { pair ->
                    val result = runCatching {
                        pair.second.await()
                    }
                    if (result.isSuccess) {
                        Log.d(TAG, "${pair.first} onSuccess")
                        successCount.incrementAndGet()
                    }
                    if (result.exceptionOrNull() != null) {
                        Log.d(TAG, "${pair.first} onFailure error = ${result.exceptionOrNull()}")
                        runCatching {
                            NEAdUnionSDK.config.providers.remove(pair.first)
                        }
                    }
                }
                Log.d(TAG, "successCount = ${successCount.get()} cost = ${System.currentTimeMillis() - time}")

                // Any single ready provider counts as success; only zero successes reports failure
                // code -1.
                if (successCount.get() > 0) {
                    initListener?.onSuccess()
                } else {
                    initListener?.onFailure(ERROR_CODE_SDK_INIT_TOTAL_TIME_OUT, ERROR_MSG_SDK_INIT_TOTAL_TIME_OUT)
                }
            } catch (error: Throwable) {
                initListener?.onFailure(ERROR_CODE_SDK_INIT_TOTAL_TIME_OUT, ERROR_MSG_SDK_INIT_TOTAL_TIME_OUT_ERROR)
            }
        }
    }

    fun getCommonProviderRatio(): LinkedHashMap<String, Int> {
        // With no ratio configured, each remaining provider gets weight 1 in map order, for
        // example {a=1, b=1}; otherwise the config's own map is returned.
        if (config.providerTypeRatio.isEmpty()) {
            val result = linkedMapOf<String, Int>()
            config.providers.forEach { it ->
                result[it.key] = 1
            }
            return result
        }
        return config.providerTypeRatio
    }

    fun getCurrentBiddingBasePrice(adPositionScene: String): Int? {
        val biddingBasePrice = config.positionBiddingBasePrice[adPositionScene]
        biddingBasePrice ?: return null
        // Missing, zero or negative prices all give null, so 0 gives null and 150 gives 150.
        if (biddingBasePrice <= 0) {
            return null
        }
        return biddingBasePrice
    }
}
