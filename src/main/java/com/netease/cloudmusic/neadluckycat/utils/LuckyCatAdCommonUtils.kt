/*
 * Holds the shared helpers of the reward-ad SDK: request ids, device and app-info payloads,
 * validation of fetched ads, click-through navigation and forwarding of ad lifecycle events.
 * Fetched ads pass through validateRewardAd or validateCustomAd, which drop ads that are empty or
 * of unsupported types and report why. redirectJump then picks one of three targets, a web page, a
 * deeplink or a WeChat mini program, and the last two fall back to the landing page in a web view
 * when they cannot open. The event methods look up the reward ad registered for an ad, fire its
 * monitor URLs where needed and notify its listeners.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.netease.cloudmusic.neadluckycat.clickinfo.LuckyCatClickInfoManager
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdDevice
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo
import com.netease.cloudmusic.neadluckycat.network.LuckyCatAdSDKOkhttp
import com.netease.cloudmusic.neadluckycat.reward.NELuckyCatRewardAdStateListener
import com.netease.cloudmusic.neadluckycat.ui.LuckyCatAdActivity
import com.netease.cloudmusic.neadluckycat.ui.webview.LuckyCatAdWebViewActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import java.util.UUID

object LuckyCatAdCommonUtils {

    private const val TAG = "LuckyCatAdCommonUtils"

    /**
     * Builds a random version-4 UUID with its hyphens stripped, so the id is always 32 hex
     * characters instead of 36.
     */
    @JvmStatic
    fun createRequestId(): String {
        val requestId = UUID.randomUUID()
            .toString()
            .replace("-", "")
        LuckyCatLogUtils.d(TAG, "createRequestId result = $requestId")
        return requestId
    }

    @JvmStatic
    fun createAdDevice(): LuckyCatAdDevice =
        LuckyCatAdDevice()

    /**
     * Puts a key only when its value is known, so a missing app context or unreadable version info
     * leaves the key out instead of writing an empty value.
     */
    @JvmStatic
    fun createExtJson(): JSONObject {
        val json = JSONObject()
        val appPackageName = LuckyCatContext.getAppContext()?.let { LuckyCatVersionUtils.getAppPackageName(it) } ?: ""
        // A missing context gives 0, the same value the check below treats as unknown, so a real
        // version code of 0 is never written either.
        val appVersionCode = LuckyCatContext.getAppContext()?.let { LuckyCatVersionUtils.getAppVersionCode(it) } ?: 0
        val appVersionName = LuckyCatContext.getAppContext()?.let { LuckyCatVersionUtils.getAppVersionName(it) } ?: ""
        val adLuckyCatSdkVersion = LuckyCatContext.getAppContext()?.let { LuckyCatVersionUtils.getSdkVersion(it) } ?: ""
        if (appPackageName.isNotBlank()) {
            json.put("appPackageName", appPackageName)
        }
        if (appVersionCode != 0) {
            // The version code is stored as a string, not as a JSON number.
            json.put("appVersionCode", appVersionCode.toString())
        }
        if (appVersionName.isNotBlank()) {
            json.put("appVersionName", appVersionName)
        }
        if (adLuckyCatSdkVersion.isNotBlank()) {
            json.put("adLuckyCatSdkVersion", adLuckyCatSdkVersion)
        }
        return json
    }

    /**
     * Returns the ad only when it carries incentive info and a supported type; otherwise it tells
     * the optional listener why, with -201 or -202, and returns null.
     */
    @JvmStatic
    fun validateRewardAd(
        adInfo: LuckyCatAdInfo?,
        luckyCatRewardAdStateListener: NELuckyCatRewardAdStateListener?
    ): LuckyCatAdInfo? {
        if (adInfo?.incentiveInfo == null) {
            luckyCatRewardAdStateListener?.onAdRequestError(
                -201,
                "空广告（非激励视频广告）"
            )
            return null
        }
        // adInfo is smart-cast to non-null here, because the check above returns when it or its
        // incentiveInfo is null.
        if (!adInfo.isSupportAdType()) {
            luckyCatRewardAdStateListener?.onAdRequestError(
                -202,
                "空广告（不支持的广告类型）"
            )
            return null
        }
        return adInfo
    }

    /**
     * Returns null for a null list; otherwise it returns a new list without the unsupported ads,
     * each removal also reported as SDK error -202.
     */
    @JvmStatic
    fun validateCustomAd(adInfoList: List<LuckyCatAdInfo>?): List<LuckyCatAdInfo>? {
        adInfoList ?: return null
        // Removals go to a copy while the loop walks the original, which avoids a
        // ConcurrentModificationException; for [a, b, a] with both copies of a unsupported, each
        // visit removes one a and the result is [b].
        val newLuckyCatAdInfoList = ArrayList(adInfoList)
        for (luckyCatAdInfo in adInfoList) {
            if (!luckyCatAdInfo.isSupportAdType()) {
                LuckyCatLogUtils.e(TAG, "validateCustomAd no supportAdType luckyCatAdInfo = $luckyCatAdInfo")
                LuckyCatAdSDKOkhttp.onLuckyCatSDKError(
                    -202,
                    "空广告（不支持的广告类型） " +
                            "luckyCatAdInfo = $luckyCatAdInfo"
                )
                newLuckyCatAdInfoList.remove(luckyCatAdInfo)
            }
        }
        return newLuckyCatAdInfoList
    }

    /**
     * Does nothing for a null or unsupported ad.
     */
    @JvmStatic
    fun redirectJump(context: Context, adInfo: LuckyCatAdInfo?) {
        LuckyCatLogUtils.d(TAG, "redirectJump adInfo = $adInfo")
        if (adInfo == null) {
            return
        }
        if (!adInfo.isSupportAdType()) {
            return
        }
        when {
            adInfo.isWebAdType() -> {
                val landingPageUrl = adInfo.destinationUrl
                realJumpWebView(context, landingPageUrl)
            }
            adInfo.isDeepLinkAdType() -> {
                realJumpDeeplink(context, adInfo) { backUrl ->
                    realJumpWebView(context, backUrl)
                }
            }
            adInfo.isWxMiniProgramAdType() -> {
                realJumpWxMiniProgram(context, adInfo) { backUrl ->
                    realJumpWebView(context, backUrl)
                }
            }
        }
    }

    /**
     * Tries the ad's deeplink and calls onFallBackAction with the landing page URL when it cannot
     * start, reporting -4000 for a blank link, -4001 when no app can handle it and -4002 for any
     * thrown error.
     */
    private fun realJumpDeeplink(context: Context, adInfo: LuckyCatAdInfo, onFallBackAction: (String) -> Unit) {
        val deeplink = adInfo.deepLinkUrl
        val landingPageUrl = adInfo.destinationUrl
        var jumpResult = false
        if (deeplink.isNotBlank()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
                // Only deeplinks whose scheme is not "mimarket", started from a context other than
                // LuckyCatAdActivity, get NEW_TASK, SINGLE_TOP and CLEAR_TASK; other links are
                // started with no flags, inheriting the caller's task.
                if ("mimarket" != Uri.parse(deeplink).scheme && context !is LuckyCatAdActivity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                // resolveActivity returning null means no installed app can handle the intent, so
                // the fallback runs without trying to start it.
                jumpResult = if (intent.resolveActivity(context.packageManager) != null) {
                    if (context is LuckyCatAdActivity) {
                        // A cancelled result from the deeplink target falls back to the landing page
                        LuckyCatAdActivityResultHelper.startActivityForResult(
                            context,
                            8888,
                            intent
                        ) { resultCode, data ->
                            LuckyCatLogUtils.d(
                                TAG, "startActivityForResult " +
                                        "resultCode = $resultCode data = $data "
                            )
                            if (resultCode == Activity.RESULT_CANCELED) {
                                onFallBackAction(landingPageUrl)
                            }
                        }
                    } else {
                        context.startActivity(intent)
                    }
                    // Counts as success as soon as the activity is started; inside
                    // LuckyCatAdActivity a later cancelled result can still call the fallback
                    // through the callback above.
                    true
                } else {
                    LuckyCatLogUtils.e(TAG, "realJumpDeeplink resolveActivity null deeplink = $deeplink")
                    LuckyCatAdSDKOkhttp.onLuckyCatSDKError(
                        -4001,
                        "跳转deeplink错误：跳转目标未找到（可能未安装） " + "deeplink = $deeplink"
                    )
                    false
                }
            }
            catch (throwable: Throwable) {
                LuckyCatLogUtils.e(TAG, "realJumpDeeplink Throwable error = $throwable")
                LuckyCatAdSDKOkhttp.onLuckyCatSDKError(
                    -4002,
                    "跳转deeplink错误：未知异常 " + "error = $throwable"
                )
                jumpResult = false
            }
        } else {
            LuckyCatLogUtils.e(TAG, "realJumpDeeplink deeplink empty")
            LuckyCatAdSDKOkhttp.onLuckyCatSDKError(
                -4000,
                "跳转deeplink错误：链接为空"
            )
            jumpResult = false
        }
        LuckyCatLogUtils.i(TAG, "realJumpDeeplink deeplink = $deeplink backUrl = $landingPageUrl jumpResult = $jumpResult")
        // Only a failed start falls back here, so one jump opens the landing page at most once.
        if (!jumpResult) {
            onFallBackAction(landingPageUrl)
        }
    }

    private fun realJumpWebView(context: Context, landingPageUrl: String) {
        LuckyCatAdWebViewActivity.launch(context, landingPageUrl)
    }

    /**
     * Opens the ad's mini program through the WeChat SDK, using the app id from LuckyCatContext.
     * When WeChat is missing (-5000), sendReq returns false (-5001), the SDK classes are absent
     * (-5002) or anything else is thrown (-5003), it calls onFallBackAction with the landing page
     * URL.
     */
    private fun realJumpWxMiniProgram(context: Context, adInfo: LuckyCatAdInfo, onFallBackAction: (String) -> Unit) {
        val landingPageUrl = adInfo.destinationUrl
        var jumpResult = false
        try {
            val api = WXAPIFactory.createWXAPI(context, LuckyCatContext.getWxAppId())
            if (!api.isWXAppInstalled) {
                LuckyCatLogUtils.e(TAG, "realJumpWxMiniProgram isWXAppInstalled false")
                LuckyCatAdSDKOkhttp.onLuckyCatSDKError(
                    -5000,
                    "跳转小程序错误：未安装微信"
                )
                jumpResult = false
            } else {
                val req = WXLaunchMiniProgram.Req()
                req.userName = adInfo.wechatAppId
                // The path is only set when non-blank, so a blank path opens the mini program's
                // default page.
                val wechatAppPath = adInfo.wechatAppPath
                if (wechatAppPath.isNotBlank()) {
                    req.path = wechatAppPath
                }
                // release version of the mini program
                req.miniprogramType = 0
                if (landingPageUrl.isNotBlank()) {
                    // The landing page URL is passed to the mini program as extData.
                    req.extData = landingPageUrl
                }
                // sendReq only reports whether the request was handed to WeChat, not whether the
                // mini program actually opened.
                val result = api.sendReq(req)
                if (!result) {
                    LuckyCatLogUtils.e(TAG, "realJumpWxMiniProgram result false")
                    LuckyCatAdSDKOkhttp.onLuckyCatSDKError(
                        -5001,
                        "跳转小程序错误：跳转微信小程序失败 " +
                                "wxAppId = ${LuckyCatContext.getWxAppId()} req.userName = ${adInfo.wechatAppId} " +
                                "req.path = ${adInfo.wechatAppPath}"
                    )
                }
                jumpResult = result
            }
        } catch (ignored: NoClassDefFoundError) {
            LuckyCatLogUtils.e(TAG, "realJumpWxMiniProgram NoClassDefFoundError error = $ignored")
            LuckyCatAdSDKOkhttp.onLuckyCatSDKError(
                -5002,
                "跳转小程序错误：未接入微信SDK error = $ignored"
            )
            jumpResult = false
        } catch (throwable: Throwable) {
            LuckyCatLogUtils.e(TAG, "realJumpWxMiniProgram Throwable error = $throwable")
            LuckyCatAdSDKOkhttp.onLuckyCatSDKError(
                -5003,
                "跳转小程序错误：未知异常 " + "error = $throwable"
            )
            jumpResult = false
        }
        LuckyCatLogUtils.i(TAG, "realJumpWxMiniProgram backUrl = $landingPageUrl jumpResult = $jumpResult")
        if (!jumpResult) {
            onFallBackAction(landingPageUrl)
        }
    }

    /**
     * Fires the impression monitor URLs, then notifies the state listener of the reward ad
     * registered for this ad; a null ad is ignored.
     */
    @JvmStatic
    fun onAdExpose(ad: LuckyCatAdInfo?) {
        LuckyCatLogUtils.i(TAG, "onAdExpose ad = $ad")
        if (ad == null) {
            return
        }
        LuckyCatAdMonitorUtils.adMonitorImpress(ad.impressMonitor)
        // The lookup can return null for an ad that was never registered, and then only the
        // monitor report happens.
        val rewardAd = LuckyCatAdRewardListenerManager.getRewardAd(ad)
        rewardAd?.rewardAdStateListener?.onAdExpose(rewardAd)
    }

    /**
     * Takes the ad's size and the touch-down and touch-up coordinates from the caller, lets
     * LuckyCatAdMonitorUtils build the click report URLs from them, and then notifies the
     * registered reward ad's listener.
     */
    @JvmStatic
    fun onAdClick(ad: LuckyCatAdInfo?, adWidth: Int, adHeight: Int, downX: Int, downY: Int, upX: Int, upY: Int) {
        LuckyCatLogUtils.i(TAG, "onAdClick ad = $ad " +
                "adWidth = $adWidth adHeight = $adHeight downX = $downX downY =$downY upX =$upX upY = $upY")
        if (ad == null) {
            return
        }
        LuckyCatAdMonitorUtils.adMonitorClick(
            LuckyCatAdMonitorUtils.tryGenerateClickPosInfoReportUrls(
                ad, adWidth, adHeight, downX, downY, upX, upY
            )
        )
        val rewardAd = LuckyCatAdRewardListenerManager.getRewardAd(ad)
        rewardAd?.rewardAdStateListener?.onAdClick(rewardAd)
    }

    /**
     * Works like the overload above, but reads the size and touch coordinates from
     * LuckyCatClickInfoManager, so those values must be recorded there before this call.
     */
    @JvmStatic
    fun onAdClick(ad: LuckyCatAdInfo?) {
        LuckyCatLogUtils.i(TAG, "onAdClick ad = $ad")
        if (ad == null) {
            return
        }
        LuckyCatAdMonitorUtils.adMonitorClick(
            LuckyCatAdMonitorUtils.tryGenerateClickPosInfoReportUrls(
                ad,
                LuckyCatClickInfoManager.adWidth,
                LuckyCatClickInfoManager.adHeight,
                LuckyCatClickInfoManager.downX,
                LuckyCatClickInfoManager.downY,
                LuckyCatClickInfoManager.upX,
                LuckyCatClickInfoManager.upY
            )
        )
        val rewardAd = LuckyCatAdRewardListenerManager.getRewardAd(ad)
        rewardAd?.rewardAdStateListener?.onAdClick(rewardAd)
    }

    /**
     * Forwards a close to the registered reward ad's state listener; no monitor URLs are fired.
     */
    @JvmStatic
    fun onAdClose(ad: LuckyCatAdInfo?) {
        LuckyCatLogUtils.i(TAG, "onAdClose ad = $ad")
        if (ad == null) {
            return
        }
        val rewardAd = LuckyCatAdRewardListenerManager.getRewardAd(ad)
        rewardAd?.rewardAdStateListener?.onAdClose(rewardAd)
    }

    /**
     * Uses the video listener, not the state listener that the other events use.
     */
    @JvmStatic
    fun onAdVideoComplete(ad: LuckyCatAdInfo?) {
        LuckyCatLogUtils.d(TAG, "onAdVideoComplete ad = $ad")
        if (ad == null) {
            return
        }
        val rewardAd = LuckyCatAdRewardListenerManager.getRewardAd(ad)
        rewardAd?.rewardAdVideoListener?.onAdVideoComplete(rewardAd)
    }

    /**
     * Notifies the video listener first, then reports the caller's error code and message together
     * with the ad's video URL as an SDK error; a null ad skips both.
     */
    @JvmStatic
    fun onAdVideoError(ad: LuckyCatAdInfo?, errorCode: Int, errorMsg: String) {
        LuckyCatLogUtils.i(TAG, "onAdVideoError errorCode = $errorCode errorMsg = $errorMsg ad = $ad")
        if (ad == null) {
            return
        }
        val rewardAd = LuckyCatAdRewardListenerManager.getRewardAd(ad)
        rewardAd?.rewardAdVideoListener?.onAdVideoError(rewardAd)
        LuckyCatAdSDKOkhttp.onLuckyCatSDKError(
            errorCode,
            "errorCode = $errorCode errorMsg = $errorMsg url = ${ad.videoUrl}"
        )
    }

    /**
     * Forwards the reward-arrived event to the registered reward ad's state listener only; no
     * reward check happens here.
     */
    @JvmStatic
    fun onAdRewardArrived(ad: LuckyCatAdInfo?) {
        LuckyCatLogUtils.i(TAG, "onAdRewardArrived ad = $ad")
        if (ad == null) {
            return
        }
        val rewardAd = LuckyCatAdRewardListenerManager.getRewardAd(ad)
        rewardAd?.rewardAdStateListener?.onAdRewardArrived(rewardAd)
    }

    /**
     * Forwards a skip click to the state listener of the reward ad registered for this ad; a null
     * ad is ignored.
     */
    @JvmStatic
    fun onAdSkipClick(ad: LuckyCatAdInfo?) {
        LuckyCatLogUtils.i(TAG, "onAdSkipClick ad = $ad")
        if (ad == null) {
            return
        }
        val rewardAd = LuckyCatAdRewardListenerManager.getRewardAd(ad)
        rewardAd?.rewardAdStateListener?.onAdSkipClick(rewardAd)
    }

}
