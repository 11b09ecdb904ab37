/*
 * Sends third-party ad monitoring pings and builds click report URLs. For impression, click and
 * win pings, each URL gets vendor handling chosen by its host, then its media-time macro is filled
 * in, and the result goes to LuckyCatAdSDKOkhttp.monitorC2S with the click and win flags.
 * tryGenerateClickPosInfoReportUrls fills size, touch, density, timestamp and SLD macros only when
 * the creative asks for it, and returns the list without sending anything.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.net.Uri
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo
import com.netease.cloudmusic.neadluckycat.network.LuckyCatAdSDKOkhttp
import java.util.Locale

internal object LuckyCatAdMonitorUtils {

    /**
     * Macro tokens found in monitoring URLs. They contain no regex metacharacters, so the
     * toRegex() calls below match them as plain text.
     */
    private const val REPLACE_WIDTH = "__WIDTH__"
    private const val REPLACE_HEIGHT = "__HEIGHT__"
    private const val REPLACE_DOWN_X = "__DOWN_X__"
    private const val REPLACE_DOWN_Y = "__DOWN_Y__"
    private const val REPLACE_UP_X = "__UP_X__"
    private const val REPLACE_UP_Y = "__UP_Y__"
    private const val REPLACE_SLD = "__SLD__"
    private const val REPLACE_MEDIA_TIME = "__MEDIATIME__"
    private const val REPLACE_DENSITY = "__DENSITY__"
    private const val REPLACE_TS = "__TS__"
    private const val REPLACE_TS_SEC = "__TS_SEC__"

    /**
     * Substrings looked for in the lowercased URL host to choose a vendor branch in generateUrl.
     */
    private const val AD_MONITOR_MIAOZHEN = "miaozhen"
    private const val AD_MONITOR_ADMASTER = "admaster"
    private const val AD_MONITOR_DOUBLECLICK = "doubleclick"
    private const val AD_MONITOR_TANX = "tanx"
    private const val TAG = "LuckyCatAdMonitorUtils"

    fun adMonitorClick(urls: List<String>) {
        adMonitor(urls, true, false)
    }

    fun adMonitorImpress(urls: List<String>) {
        adMonitor(urls, false, false)
    }

    fun adMonitorWin(urls: List<String>) {
        adMonitor(urls, false, true)
    }

    /**
     * Blank entries are skipped, so an empty or all-blank list sends nothing. The two empty
     * lambdas mean nothing here reacts to how each request turns out.
     */
    private fun adMonitor(urls: List<String>, isClick: Boolean, isWin: Boolean) {
        var replaceUrl: String
        for (url in urls) {
            if (url.isBlank()) {
                continue
            }
            replaceUrl = generateUrl(url)
            replaceUrl = replaceUrl(replaceUrl)
            LuckyCatAdSDKOkhttp.monitorC2S(replaceUrl, isClick, isWin, {}, {})
        }
    }

    /**
     * Only the first __MEDIATIME__ is replaced, with epoch milliseconds. Any later occurrences are
     * left as they are.
     */
    private fun replaceUrl(url: String): String {
        var replaceUrl = url
        //只把媒体时间替换为当前时间戳
        replaceUrl = replaceUrl.replaceFirst(REPLACE_MEDIA_TIME, System.currentTimeMillis().toString(), false)
        return replaceUrl
    }

    /**
     * A URL with no parsable or non-blank host comes back untouched. Hosts are matched by
     * substring in the order below, so a host containing both "miaozhen" and "tanx" takes the
     * miaozhen branch. Only matched hosts get the neteaseId parameter.
     */
    private fun generateUrl(url: String): String {
        val uri = Uri.parse(url)

        var monitorHost = uri.host
        if (monitorHost.isNullOrBlank()) {
            return url
        }
        //忽略大小写
        monitorHost = monitorHost.lowercase(Locale.getDefault())
        if (monitorHost.contains(AD_MONITOR_MIAOZHEN)) { //秒针
            return appendUrlIdentify(generateMiaozhenUrl(url))
        } else if (monitorHost.contains(AD_MONITOR_ADMASTER)) { //AdMaster
            return appendUrlIdentify(generateAdMasterUrl(url))
        } else if (monitorHost.contains(AD_MONITOR_DOUBLECLICK)) { //doubleclick
            return appendUrlIdentify(generateDoubleClickUrl(url))
        } else if (monitorHost.contains(AD_MONITOR_TANX)) { //tanx
            return appendUrlIdentify(generateTanxUrl(url))
        }

        return url
    }

    private fun generateMiaozhenUrl(url: String): String {
        return url
    }

    private fun generateAdMasterUrl(url: String): String {
        return url
    }

    /**
     * The millisecond timestamp goes right after the first "ord=", ahead of any value already
     * there. With a time of 1000, "ord=7" becomes "ord=10007".
     */
    private fun generateDoubleClickUrl(url: String): String {
        //对ord的值自动替换，加上当前时间戳
        val regex = Regex("ord=")
        return regex.replaceFirst(url, "ord=" + System.currentTimeMillis())
    }

    private fun generateTanxUrl(url: String): String {
        return url
    }

    /**
     * 监测链接加个参数，生成一个不重复的id
     */
    private fun appendUrlIdentify(url: String): String {
        // A fresh nanoTime value is added on each call, so repeated pings of the same URL differ.
        return Uri.parse(url).buildUpon().appendQueryParameter("neteaseId", System.nanoTime().toString()).build().toString()
    }

    /**
     * 尝试去生成包含点击位置的上报链接
     * 有两种情况：
     *  1、需要上报；2、不需要上报
     */
    fun tryGenerateClickPosInfoReportUrls(ad: LuckyCatAdInfo,
                                          adWidth: Int,
                                          adHeight: Int,
                                          downX: Int,
                                          downY: Int,
                                          upX: Int,
                                          upY: Int): List<String> {
        // When the flag is set, null or blank URLs are dropped and the rest get their macros
        // filled. Otherwise only nulls are dropped, and blank URLs pass through unchanged.
        val list = ArrayList<String>()
        if (needClickPosInfo(ad)) {
            for (clickMonitorUrl in ad.clickMonitor) {
                if (clickMonitorUrl.isNullOrBlank()) {
                    continue
                }
                val reportUrl = generateUrlWithClickPosInfo(ad, clickMonitorUrl, adWidth, adHeight, downX, downY, upX, upY)
                LuckyCatLogUtils.d(TAG, "onAdClick clickMonitorUrl = $clickMonitorUrl reportUrl = $reportUrl")
                list.add(reportUrl)
            }
        } else {
            list.addAll(ad.clickMonitor.filterNotNull())
        }
        return list
    }

    private fun needClickPosInfo(ad: LuckyCatAdInfo?): Boolean {
        // True only when reportClickPosInfo is exactly 1. A null anywhere along the chain gives
        // false.
        return ad != null && ad.creatvie != null && ad.creatvie!!.reportClickPosInfo != null && ad.creatvie!!.reportClickPosInfo!! == 1
    }

    /**
     * 生成带点击位置信息的上报链接
     */
    private fun generateUrlWithClickPosInfo(ad: LuckyCatAdInfo, url: String, adWidth: Int,
                                            adHeight: Int, downX: Int, downY: Int, upX: Int, upY: Int): String {
        var replaceUrl = url
        val ts = System.currentTimeMillis()
        // Stays 2 if getDisplayMetrics() throws, which includes the !! failing on null.
        var density = 2f
        try {
            density = getDisplayMetrics()!!.density
        } catch (e: Exception) {
            //ignore
        }

        val sldCode = getMonitorSldCodeClick(ad)
        // Size, touch and density macros are replaced at their first occurrence only, but both
        // timestamp macros are replaced everywhere. Seconds use integer division, so 1234567 ms
        // gives 1234.
        replaceUrl = REPLACE_WIDTH.toRegex().replaceFirst(replaceUrl, "" + adWidth)
        replaceUrl = REPLACE_HEIGHT.toRegex().replaceFirst(replaceUrl, "" + adHeight)
        replaceUrl = REPLACE_DOWN_X.toRegex().replaceFirst(replaceUrl, "" + downX)
        replaceUrl = REPLACE_DOWN_Y.toRegex().replaceFirst(replaceUrl, "" + downY)
        replaceUrl = REPLACE_UP_X.toRegex().replaceFirst(replaceUrl, "" + upX)
        replaceUrl = REPLACE_UP_Y.toRegex().replaceFirst(replaceUrl, "" + upY)
        replaceUrl = replaceUrl.replaceFirst(REPLACE_DENSITY, "" + density, false)
        replaceUrl = replaceUrl.replace(REPLACE_TS, "" + ts, false)
        replaceUrl = replaceUrl.replace(REPLACE_TS_SEC, "" + ts / 1000, false)
        // The click SLD code is used first, then the unknown one. If both are null, __SLD__ stays
        // in the URL.
        if (sldCode != null) {
            replaceUrl = REPLACE_SLD.toRegex().replaceFirst(replaceUrl, sldCode)
        } else {
            val sldCodeUnknown = getMonitorSldCodeUnknown(ad)
            sldCodeUnknown?.let { replaceUrl = REPLACE_SLD.toRegex().replaceFirst(replaceUrl, it) }
        }
        return replaceUrl
    }

    private fun getMonitorSldCodeUnknown(ad: LuckyCatAdInfo?): String? {
        if (ad?.creatvie?.monitorSldCodeMap != null) {
            return ad.creatvie!!.monitorSldCodeMap!!.unknown
        }
        return null
    }

    private fun getMonitorSldCodeClick(ad: LuckyCatAdInfo?): String? {
        if (ad?.creatvie?.monitorSldCodeMap != null) {
            return ad.creatvie!!.monitorSldCodeMap!!.click
        }
        return null
    }
}
