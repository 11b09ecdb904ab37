/*
 * Reads device facts for callers: build fields, a user-agent string, the active network class and
 * the SIM carrier code. Each reader wraps its platform call in runCatching and falls back to an
 * empty string or an UNKNOWN constant instead of throwing. User-agent strings pass through
 * getValidUA, which escapes control and non-ASCII characters. The network and carrier lookups take
 * the app context from LuckyCatContext, so they yield UNKNOWN while that context is null.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.webkit.WebSettings
import kotlin.jvm.JvmStatic

internal object LuckyCatDeviceUtils {

  private const val TAG = "LuckyCatDeviceUtils"

  const val NETWORK_STATUS_WIFI = "wifi"
  const val NETWORK_STATUS_2G = "2G"
  const val NETWORK_STATUS_3G = "3G"
  const val NETWORK_STATUS_4G = "4G"
  const val NETWORK_STATUS_5G = "5G"
  const val NETWORK_STATUS_WLAN = "\u2faewif"
  const val NETWORK_STATUS_UNKNOWN = "未知"

  const val CARRIER_MOBILE = 1 // 中国移动
  const val CARRIER_UNICOM = 2 // 中国联通
  const val CARRIER_TELECOM = 3 // 中国电信
  const val CARRIER_UNKNOWN = 5 // 其他


  /**
   * Each build field falls back to an empty string if reading it throws or yields null.
   */
  @JvmStatic
  val OSVersion: String
    get() = runCatching { Build.VERSION.RELEASE }.getOrNull() ?: ""

  @JvmStatic
  val mobileManufacturer: String
    get() = runCatching { Build.MANUFACTURER }.getOrNull() ?: ""

  @JvmStatic
  val mobileModel: String
    get() = runCatching { Build.MODEL }.getOrNull() ?: ""

  @JvmStatic
  val mobileBrand: String
    get() = runCatching { Build.BRAND }.getOrNull() ?: ""

  @JvmStatic
  val mobileUA: String
    get() {
      // Uses only the JVM http.agent property, unlike getDefaultUserAgentString, which tries the
      // WebView agent first.
      val systemUA = runCatching { System.getProperty("http.agent") }.getOrNull() ?: ""
      val validUA = getValidUA(systemUA)
      LuckyCatLogUtils.d(TAG, "getMobileUA systemUA = $systemUA validUA = $validUA")
      return validUA
    }

  @JvmStatic
  fun getDefaultUserAgentString(context: Context): String {
    val systemUA = runCatching { System.getProperty("http.agent") }.getOrNull() ?: ""
    // 优先使用 WebView 的默认 UA，取不到时回退到系统 UA
    val webViewUA = runCatching {
      WebSettings.getDefaultUserAgent(context)
    }.getOrNull()
    // The log below shows the agent before escaping, while the returned value is escaped.
    val finalUA = webViewUA ?: systemUA
    LuckyCatLogUtils.d(TAG, "getDefaultUserAgentString finalUA = $finalUA")
    return getValidUA(finalUA)
  }

  /**
   * 移除 userAgent 中的非法字符，保留其他字符
   */
  fun getValidUA(userAgent: String): String {
    val sb = StringBuffer()
    for (char in userAgent) {
      if ((char.code <= 0x1f && char != '\t') || char.code >= 0x7f) {
        sb.append("\\u" + Integer.toHexString(char.code))
      } else {
        sb.append(char)
      }
    }

    return sb.toString()
  }


  // =================================== 网络相关 ===========================================

  @JvmStatic
  fun getNetworkType(): String {
    // The network info is looked up once for the log and again for the result, so the two can
    // differ if connectivity changes in between.
    LuckyCatLogUtils.d(TAG, "getNetworkType result = ${getNetworkType(getNetworkInfo())}")
    return getNetworkType(getNetworkInfo())
  }

  @JvmStatic
  fun getNetworkInfo(): NetworkInfo? {
    return runCatching {
      // Yields null, and so UNKNOWN downstream, when the app context or the service is missing or
      // the lookup throws.
      val connectivityManager = LuckyCatContext.getAppContext()
        ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
      // activeNetworkInfo 已经过时
      @Suppress("DEPRECATION")
      connectivityManager?.activeNetworkInfo
    }.getOrNull()
  }

  @Suppress("DEPRECATION")
  @JvmStatic
  fun getNetworkType(activeNetInfo: NetworkInfo?): String {
    if (activeNetInfo == null) {
      return NETWORK_STATUS_UNKNOWN
    }

    val state = activeNetInfo.state
    val available = activeNetInfo.isAvailable
    // A network that is unavailable, or in any state other than connected or connecting, counts as
    // unknown.
    if (!available || (state != NetworkInfo.State.CONNECTED && state != NetworkInfo.State.CONNECTING)) {
      return NETWORK_STATUS_UNKNOWN
    }
    if (activeNetInfo.type == ConnectivityManager.TYPE_WIFI) {
      return NETWORK_STATUS_WIFI
    }
    // Every type other than Wi-Fi is classed by its mobile subtype, so other types fall through to
    // the subtype-name check below.
    return when (activeNetInfo.subtype) {
      TelephonyManager.NETWORK_TYPE_1xRTT,
      TelephonyManager.NETWORK_TYPE_CDMA,
      TelephonyManager.NETWORK_TYPE_EDGE,
      TelephonyManager.NETWORK_TYPE_GPRS,
      TelephonyManager.NETWORK_TYPE_IDEN -> {
        NETWORK_STATUS_2G
      }
      TelephonyManager.NETWORK_TYPE_HSDPA,
      TelephonyManager.NETWORK_TYPE_EVDO_0,
      TelephonyManager.NETWORK_TYPE_EVDO_A,
      TelephonyManager.NETWORK_TYPE_EVDO_B,
      TelephonyManager.NETWORK_TYPE_HSPA,
      TelephonyManager.NETWORK_TYPE_HSPAP,
      TelephonyManager.NETWORK_TYPE_HSUPA,
      TelephonyManager.NETWORK_TYPE_UMTS,
      TelephonyManager.NETWORK_TYPE_EHRPD -> {
        NETWORK_STATUS_3G
      }
      TelephonyManager.NETWORK_TYPE_LTE -> {
        NETWORK_STATUS_4G
      }
      TelephonyManager.NETWORK_TYPE_NR -> {
        NETWORK_STATUS_5G
      }
      else -> {
        // Unlisted subtypes are classed by name: a subtype named wcdma, in any case, gives 3G,
        // while any other name, including null, gives 2G.
        val subOName = activeNetInfo.subtypeName
        if (subOName.equals("TD-SCDMA", true) ||
          subOName.equals("WCDMA", true) ||
          subOName.equals("CDMA2000", true)) {
          NETWORK_STATUS_3G
        } else {
          NETWORK_STATUS_2G
        }
      }
    }
  }

  @JvmStatic
  fun getCarrier(): Int {
    // Any exception from the telephony calls yields CARRIER_UNKNOWN.
    val result = runCatching {
      val carrier: Int
      val manager = LuckyCatContext.getAppContext()?.getSystemService(Context.TELEPHONY_SERVICE)
        as? TelephonyManager
      val operator = manager?.simOperator
      // Without a ready SIM or an operator string the carrier is unknown; otherwise the operator
      // code is matched against the listed codes, and any other code also gives unknown.
      carrier = if (manager == null || manager.simState != TelephonyManager.SIM_STATE_READY || operator == null) {
        CARRIER_UNKNOWN
      } else when (operator) {
        "46000", "46002", "46004", "46007" -> CARRIER_MOBILE // 中国移动
        "46001", "46006", "46009" -> CARRIER_UNICOM // 中国联通
        "46003", "46005", "46011" -> CARRIER_TELECOM // 中国电信
        else -> CARRIER_UNKNOWN
      }
      carrier
    }.getOrDefault(CARRIER_UNKNOWN)

    LuckyCatLogUtils.d(TAG, "getCarrier result = $result")
    return result

  }
}
