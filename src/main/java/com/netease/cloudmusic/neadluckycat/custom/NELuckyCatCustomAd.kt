/*
 * Loads custom ads for one slot and reports what happens to them afterwards. load sends the slot
 * as JSON through LuckyCatAdSDKOkhttp, keeps the validated ads in adInfoList and answers the
 * listener with the ads or an error code. The caller then passes a chosen LuckyCatAdInfo to
 * onExposed, onClicked, win or loss; these do not read adInfoList, so any ad object can be given.
 */
package com.netease.cloudmusic.neadluckycat.custom

import android.content.Context
import androidx.annotation.Keep
import com.netease.cloudmusic.neadluckycat.clickinfo.LuckyCatClickInfoManager
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdCommonResult
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdRequest
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdSlot
import com.netease.cloudmusic.neadluckycat.network.LuckyCatAdSDKOkhttp
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdCommonUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdMonitorUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils

/**
 * 自定义广告管理者
 */
@Keep
class NELuckyCatCustomAd @Keep constructor(
    @Keep val adSlot: LuckyCatAdSlot
) {

    companion object {
        private const val TAG = "NELuckyCatCustomAd"
    }

    /**
     * Null until a response arrives; each successful response replaces it, even with an empty
     * list, and only load's success callback writes it.
     */
    var adInfoList: List<LuckyCatAdInfo>? = null
        private set

    /**
     * 申请广告
     * @param luckyCatCustomAdResultListener 结果监听器
     */
    @Keep
    fun load(luckyCatCustomAdResultListener: NELuckyCatCustomAdResultListener) {
        val adRequest = LuckyCatAdRequest(adSlot = adSlot, sdkVersion = "2.0.0")
        // The body is the request serialized to a JSON string; the first lambda gets the parsed
        // response, the second any failure.
        LuckyCatAdSDKOkhttp.loadAd(adRequest.toJsonObject().toString(), { adCustomResult: LuckyCatAdCommonResult? ->
            LuckyCatLogUtils.i(TAG, "loadAd success adCustomResult = $adCustomResult")
            // The validated list, not the raw ads, is stored and passed on; a null response gives
            // validateCustomAd a null list.
            adInfoList = LuckyCatAdCommonUtils.validateCustomAd(adCustomResult?.ads)
            // Null and empty lists both end as error -200, so onCustomAdLoaded only ever sees at
            // least one ad.
            if (adInfoList.isNullOrEmpty()) {
                luckyCatCustomAdResultListener.onAdRequestError(-200, "空广告")
            } else {
                // Inside the lambda, this still means the NELuckyCatCustomAd instance, the object
                // the caller later uses for onClicked and the rest.
                luckyCatCustomAdResultListener.onCustomAdLoaded(customAd = this, customAdInfoList = adInfoList)
            }
        }, { error: Throwable? ->
            LuckyCatLogUtils.e(TAG, "loadAd failure error = $error")
            // Failures report -100 with the throwable's text, or a null message when the throwable
            // is null.
            luckyCatCustomAdResultListener.onAdRequestError(-100, error?.toString())
        })
    }

    /**
     * 广告曝光埋点
     */
    @Keep
    fun onExposed(adInfo: LuckyCatAdInfo?) {
        LuckyCatLogUtils.i(TAG, "onExposed")
        LuckyCatAdCommonUtils.onAdExpose(adInfo)
    }

    /**
     * 广告点击埋点以及跳转
     * @param context 上下文
     * @param adInfo 广告资源
     * @param positionInfo 点击位置信息，对应 NELuckyCatClickPositionInfoKey
     *        必须包含 NELuckyCatClickPositionInfoKey.CLICK_INFO_KEY_WIDTH
     *                NELuckyCatClickPositionInfoKey.CLICK_INFO_KEY_HEIGHT
     *                NELuckyCatClickPositionInfoKey.CLICK_INFO_KEY_DOWN_X
     *                NELuckyCatClickPositionInfoKey.CLICK_INFO_KEY_DOWN_Y
     *                NELuckyCatClickPositionInfoKey.CLICK_INFO_KEY_UP_X
     *                NELuckyCatClickPositionInfoKey.CLICK_INFO_KEY_UP_Y
     */
    @Keep
    fun onClicked(context: Context, adInfo: LuckyCatAdInfo?, positionInfo: Map<String, String>) {
        LuckyCatLogUtils.i(TAG, "onClicked positionInfo = $positionInfo")
        // The redirect starts before the click is reported; both get the same adInfo, which may be
        // null.
        LuckyCatAdCommonUtils.redirectJump(context, adInfo)
        // Each value is looked up by key and parsed as an Int; a missing key or text such as
        // "12.5" ends as 0 before getSize.
        LuckyCatAdCommonUtils.onAdClick(
            adInfo,
            LuckyCatClickInfoManager.getSize(runCatching { positionInfo[NELuckyCatClickPositionInfoKey.CLICK_INFO_KEY_WIDTH]?.toInt() }.getOrNull() ?: 0),
            LuckyCatClickInfoManager.getSize(runCatching { positionInfo[NELuckyCatClickPositionInfoKey.CLICK_INFO_KEY_HEIGHT]?.toInt() }.getOrNull() ?: 0),
            LuckyCatClickInfoManager.getSize(runCatching { positionInfo[NELuckyCatClickPositionInfoKey.CLICK_INFO_KEY_DOWN_X]?.toInt() }.getOrNull() ?: 0),
            LuckyCatClickInfoManager.getSize(runCatching { positionInfo[NELuckyCatClickPositionInfoKey.CLICK_INFO_KEY_DOWN_Y]?.toInt() }.getOrNull() ?: 0),
            LuckyCatClickInfoManager.getSize(runCatching { positionInfo[NELuckyCatClickPositionInfoKey.CLICK_INFO_KEY_UP_X]?.toInt() }.getOrNull() ?: 0),
            LuckyCatClickInfoManager.getSize(runCatching { positionInfo[NELuckyCatClickPositionInfoKey.CLICK_INFO_KEY_UP_Y]?.toInt() }.getOrNull() ?: 0)
        )
    }

    /**
     * 竞胜通知
     * @param sortedPrice 收购价 非必须
     */
    @Keep
    fun win(adInfo: LuckyCatAdInfo?, sortedPrice: Long? = null) {
        LuckyCatLogUtils.i(TAG, "win sortedPrice = $sortedPrice")
        // sortedPrice is only logged; the win monitor fires only when adInfo is not null.
        adInfo?.let {
            LuckyCatAdMonitorUtils.adMonitorWin(it.winMonitor)
        }
    }

    /**
     * 竞败通知
     * @param winPrice 竞胜价 非必须
     */
    @Keep
    fun loss(adInfo: LuckyCatAdInfo?, winPrice: Long? = null) {
        LuckyCatLogUtils.i(TAG, "loss winPrice = $winPrice")
    }
}
