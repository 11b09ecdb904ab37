/*
 * Builds monitoring events for the ad request lifecycle: request start, per-provider request
 * results, bidding outcome, exposure, click and SDK errors. Each event starts from
 * buildCommonProps for the ad position scene and adds its own fields. It is then serialised
 * through NEAdUnionAdMonitorData's JSON form and sent twice. The first copy goes to
 * NEAdUnionMonitor.monitor with the debug flag from NEAdUnionKContext, and the second to
 * NEAdUnionSDK.bizMonitorLogger when one is set. requestStartTime and reqResultList are shared
 * mutable state: the dispatcher writes timeout and error results into reqResultList, and
 * onReqResult reads them.
 */
package com.netease.cloudmusic.neadunion.core

import com.netease.cloudmusic.neadunion.core.entity.NEAdUnionAdMonitorData
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionBizMonitorLogger
import com.netease.cloudmusic.neadunion.monitor.NEAdUnionMonitor
import com.netease.cloudmusic.neadunion.utils.NEAdUnionKContext
import org.json.JSONObject

object NEAdUnionBizMonitor {
    private const val TAG = "NEAdUnionBizMonitor"
    /**
     * NEAdUnionDispatcher subtracts this epoch-millisecond value from the current time to get the
     * responseDuration it records for a failed provider.
     */
    var requestStartTime = 0L
    /**
     * Entries are keyed by ad provider type, so a second result for the same type replaces the
     * first. LinkedHashMap keeps insertion order, and that order carries into the JSON onReqResult
     * builds. Nothing in this object clears the map.
     */
    var reqResultList: MutableMap<String, Map<String, Any?>> = LinkedHashMap()

    /** 请求启动监控数据收集器 **/
    fun onReqStart(adPositionScene: String, dspList: List<String>) {
        val props = NEAdUnionAdMonitorData.buildCommonProps(adPositionScene).apply {
            put("reqDspList", dspList)
        }
        // Request-level events cover all providers at once, so they leave the provider type and
        // position code empty and the price null.
        NEAdUnionAdMonitorData(
            eventKey = "reqStart",
            adProviderType = "",
            adPositionCode = "",
            adPrice = null,
            eventDetail = props.toString()
        ).toJsonObject().toString().let {
            NEAdUnionMonitor.monitor(
                jsonMonitorLog = it,
                isDebug = NEAdUnionKContext.debugMode
            )
            // The logger is optional. When none is set, only NEAdUnionMonitor receives the event.
            NEAdUnionSDK.bizMonitorLogger?.onMonitorLog("reqStart", it)
        }
    }

    /** 请求结果数据收集器 **/
    fun onReqResult(adPositionScene: String) {
        val props = NEAdUnionAdMonitorData.buildCommonProps(adPositionScene).apply {
            // toMap copies the current entries into a new map, so the JSON is built from a
            // snapshot. The result is stored as a JSON string nested inside props, not as a nested
            // object.
            val sortReqResultList = reqResultList.toMap()
            put("reqResultList", JSONObject(sortReqResultList).toString())
        }
        NEAdUnionAdMonitorData(
            eventKey = "reqResult",
            adProviderType = "",
            adPositionCode = "",
            adPrice = null,
            eventDetail = props.toString()
        ).toJsonObject().toString().let {
            NEAdUnionMonitor.monitor(
                jsonMonitorLog = it,
                isDebug = NEAdUnionKContext.debugMode
            )
            NEAdUnionSDK.bizMonitorLogger?.onMonitorLog("reqResult", it)
        }
    }

    /**
     * bidding过程数据收集器
     * @param sortedPriceResultJsonObjects 已排序的Bidding结果列表
     * @param finalResultPrice 最终竞价结果价格
     */
    fun onBidding(
        adPositionScene: String,
        sortedPriceResultJsonObjects: List<JSONObject>,
        adProviderType: String?,
        adPositionCode: String?,
        finalResultPrice: Int?,
    ) {
        val props = NEAdUnionAdMonitorData.buildCommonProps(adPositionScene).apply {
            put("biddingResult", sortedPriceResultJsonObjects)
        }
        NEAdUnionAdMonitorData(
            eventKey = "bidding",
            eventDetail = props.toString(),
            adProviderType = adProviderType.orEmpty(),
            adPositionCode = adPositionCode.orEmpty(),
            adPrice = finalResultPrice
        ).toJsonObject().toString().let {
            NEAdUnionMonitor.monitor(
                jsonMonitorLog = it,
                isDebug = NEAdUnionKContext.debugMode
            )
            NEAdUnionSDK.bizMonitorLogger?.onMonitorLog("bidding", it)
        }
    }

    /** 广告曝光数据收集器 **/
    fun onAdExpose(
        adPositionScene: String,
        adProviderType: String?,
        adPositionCode: String?,
        adPrice: Int?
    ) {
        // Exposure events carry only the common scene props as detail. The provider, position code
        // and price go into the top-level event fields.
        val props = NEAdUnionAdMonitorData.buildCommonProps(adPositionScene)
        NEAdUnionAdMonitorData(
            eventKey = "expose",
            eventDetail = props.toString(),
            adProviderType = adProviderType.orEmpty(),
            adPositionCode = adPositionCode.orEmpty(),
            adPrice = adPrice
        ).toJsonObject().toString().let {
            NEAdUnionMonitor.monitor(
                jsonMonitorLog = it,
                isDebug = NEAdUnionKContext.debugMode
            )
            NEAdUnionSDK.bizMonitorLogger?.onMonitorLog("expose", it)
        }
    }

    /** 广告点击数据收集器 **/
    fun onAdClick(
        adPositionScene: String,
        adProviderType: String?,
        adPositionCode: String?,
        adPrice: Int?
    ) {
        val props = NEAdUnionAdMonitorData.buildCommonProps(adPositionScene)
        NEAdUnionAdMonitorData(
            eventKey = "click",
            eventDetail = props.toString(),
            adProviderType = adProviderType.orEmpty(),
            adPositionCode = adPositionCode.orEmpty(),
            adPrice = adPrice
        ).toJsonObject().toString().let {
            NEAdUnionMonitor.monitor(
                jsonMonitorLog = it,
                isDebug = NEAdUnionKContext.debugMode
            )
            NEAdUnionSDK.bizMonitorLogger?.onMonitorLog("click", it)
        }
    }

    /** sdk异常数据收集器 **/
    fun onSDKError(errorCode: Int, errorMsg: String, adPositionScene: String = "") {
        // adPositionScene defaults to an empty string, so a caller that passes no scene still gets
        // common props. The dispatcher's -5000 timeout and error reports are such callers.
        val props = NEAdUnionAdMonitorData.buildCommonProps(adPositionScene).apply {
            put("errorCode", errorCode)
            put("errorMsg", errorMsg)
        }
        NEAdUnionAdMonitorData(
            eventKey = "sdkError",
            adProviderType = "",
            adPositionCode = "",
            adPrice = null,
            eventDetail = props.toString()
        ).toJsonObject().toString().let {
            NEAdUnionMonitor.monitor(
                jsonMonitorLog = it,
                isDebug = NEAdUnionKContext.debugMode
            )
            NEAdUnionSDK.bizMonitorLogger?.onMonitorLog("sdkError", it)
        }
    }
}
