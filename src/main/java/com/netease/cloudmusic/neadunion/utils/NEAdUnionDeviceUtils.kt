/*
 * Collects device facts for the SDK: Build fields, user agent, active network type and SIM
 * carrier. Most system lookups sit in try blocks that catch Throwable and return an empty string,
 * null, NETWORK_STATUS_UNKNOWN or CARRIER_UNKNOWN instead of throwing. The network and carrier
 * lookups need the context attached through NEAdUnionKContext; without it they return their
 * fallback. Both user-agent getters escape their text with getValidUA, and several results are
 * written to the debug log.
 */
package com.netease.cloudmusic.neadunion.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.webkit.WebSettings
import kotlin.jvm.JvmStatic

/**
 * 设备信息API
 */
internal object NEAdUnionDeviceUtils {

    private const val TAG = "NEAdUnionDeviceUtils"

    //网络状态标识
    const val NETWORK_STATUS_2G = "2G"
    const val NETWORK_STATUS_3G = "3G"
    const val NETWORK_STATUS_4G = "4G"
    const val NETWORK_STATUS_5G = "5G"
    const val NETWORK_STATUS_WIFI = "wifi"
    const val NETWORK_STATUS_WLAN = "\u2FAEwif"
    const val NETWORK_STATUS_UNKNOWN = "未知"


    //运营商标识
    const val CARRIER_MOBILE = 1 //移动
    const val CARRIER_UNICOM = 2 //联通
    const val CARRIER_TELECOM = 3 //电信
    /**
     * getCarrier returns this when no SIM is ready, when a lookup throws, or when the operator
     * code matches none of the listed ones.
     */
    const val CARRIER_UNKNOWN = 5

    /**
     * Android版本
     */
    @JvmStatic
    fun getOSVersion(): String {
        // Build fields are read inside try, so a failure gives an empty string instead of an
        // exception; the next three getters work the same way.
        val version = try {
            Build.VERSION.RELEASE
        } catch (e: Throwable) {
            null
        }
        return version ?: ""
    }

    /**
     * 硬件制造商
     */
    @JvmStatic
    fun getMobileManufacturer(): String {
        val manufacturer = try {
            Build.MANUFACTURER
        } catch (e: Throwable) {
            null
        }
        return manufacturer ?: ""
    }

    /**
     * 品牌/型号
     */
    @JvmStatic
    fun getMobileModel(): String {
        val model = try {
            Build.MODEL
        } catch (e: Throwable) {
            null
        }
        return model ?: ""
    }

    /**
     * 品牌/型号
     */
    @JvmStatic
    fun getMobileBrand(): String {
        val brand = try {
            Build.BRAND
        } catch (e: Throwable) {
            null
        }
        return brand ?: ""
    }

    /**
     * 宿主App UA信息
     */
    @JvmStatic
    fun getMobileUA(): String {
        // The http.agent property may be absent, which gives null and then an empty string before
        // escaping.
        val systemUA: String = try {
            System.getProperty("http.agent")
        } catch (e: Throwable) {
            null
        } ?: ""
        val validUA = getValidUA(systemUA)
        NEAdUnionLogUtils.d(TAG, "getMobileUA systemUA = $systemUA validUA = $validUA")
        return validUA
    }

    /**
     * Prefers the WebView default user agent and falls back to the http.agent property when
     * WebSettings returns null or throws; either way getValidUA escapes the result.
     */
    @JvmStatic
    fun getDefaultUserAgentString(context: Context): String {
        var finalUA: String
        try {
            finalUA = System.getProperty("http.agent") ?: ""
        } catch (e: Throwable) {
            finalUA = ""
        }
        try {
            val defaultUA = WebSettings.getDefaultUserAgent(context)
            if (defaultUA != null) {
                finalUA = defaultUA
            }
        } catch (e: Throwable) {
        }

        NEAdUnionLogUtils.d(TAG, "getDefaultUserAgentString finalUA = $finalUA")
        return getValidUA(finalUA)
    }

    /**
     * 过滤掉特殊字符，留下有效的字符
     */
    fun getValidUA(userAgent: String): String {
        val sb = StringBuffer()
        for (i in 0 until userAgent.length) {
            val c = userAgent[i]
            // && binds tighter than ||, so tab is exempt only from the low-range test.
            if (c.toInt() <= 0x1F && c != '\t' || c.toInt() >= 0x7F) {
                sb.append("\\u" + Integer.toHexString(c.toInt()))
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * 联网方式
     */
    @JvmStatic
    fun getNetworkType(): String {
        // The info is fetched and classified twice, once for the log line and once for the
        // returned value.
        NEAdUnionLogUtils.d(
            TAG,
            "getNetworkType result = ${getNetworkType(getNetworkInfo())}"
        )
        return getNetworkType(getNetworkInfo())
    }

    /**
     * 当前活动网络信息
     */
    @JvmStatic
    fun getNetworkInfo(): NetworkInfo? {
        // Null when no context is attached, the service is missing, there is no active network, or
        // the lookup throws.
        var info: NetworkInfo? = null
        try {
            val cm =
                NEAdUnionKContext.appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            info = cm?.activeNetworkInfo
        } catch (throwable: Throwable) {
        }
        return info
    }

    /**
     * Maps a NetworkInfo to one of the NETWORK_STATUS strings; null or unavailable info, or info
     * that is neither connected nor connecting, gives NETWORK_STATUS_UNKNOWN.
     */
    @JvmStatic
    fun getNetworkType(activeNetInfo: NetworkInfo?): String {
        //未联网
        if (activeNetInfo == null) {
            return NETWORK_STATUS_UNKNOWN
        }
        val status = activeNetInfo.state
        // CONNECTING counts as connected, so a network that is still coming up is already
        // classified.
        val isConnected =
            activeNetInfo.isAvailable && (status == NetworkInfo.State.CONNECTED || status == NetworkInfo.State.CONNECTING)
        if (isConnected) {
            // Every non-Wi-Fi connection is classified by its mobile subtype; a subtype not listed
            // below goes to the name check and, if that fails, reports 2G.
            if (activeNetInfo.type == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_STATUS_WIFI
            }
            val subType = activeNetInfo.subtype
            when (subType) {
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_IDEN -> return NETWORK_STATUS_2G
                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_HSUPA -> return NETWORK_STATUS_3G
                TelephonyManager.NETWORK_TYPE_LTE -> return NETWORK_STATUS_4G
                TelephonyManager.NETWORK_TYPE_NR -> return NETWORK_STATUS_5G
                else -> {
                    // 未知子类型按名称识别3G，否则视为2G
                    val subTypeName = activeNetInfo.subtypeName
                    // Names are compared ignoring case, so "wcdma" also gives 3G.
                    if ("TD-SCDMA".equals(subTypeName, ignoreCase = true)
                        || "WCDMA".equals(subTypeName, ignoreCase = true)
                        || "CDMA2000".equals(subTypeName, ignoreCase = true)
                    ) {
                        return NETWORK_STATUS_3G
                    } else {
                        return NETWORK_STATUS_2G
                    }
                }
            }
        }
        return NETWORK_STATUS_UNKNOWN
    }

    /**
     * 运营商
     */
    @JvmStatic
    fun getCarrier(): Int {
        // Starts as unknown, so a failure or a missing SIM leaves it unchanged.
        var carrier: Int =
            NEAdUnionDeviceUtils.CARRIER_UNKNOWN
        try {
            val telephonyManager =
                NEAdUnionKContext.appContext?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val operator = telephonyManager?.simOperator
            // A null TelephonyManager makes simState null, which never equals SIM_STATE_READY, so
            // hasSIM is false.
            val hasSIM =
                telephonyManager?.simState == TelephonyManager.SIM_STATE_READY && operator != null

            if (hasSIM) {
                // The operator string is matched exactly against fixed MCC+MNC codes; for example
                // "46001" gives CARRIER_UNICOM (2), and any other code gives CARRIER_UNKNOWN.
                carrier = when (operator) {
                    "46000", "46002", "46004", "46007" ->
                        NEAdUnionDeviceUtils.CARRIER_MOBILE // 中国移动
                    "46001", "46006", "46009" ->
                        NEAdUnionDeviceUtils.CARRIER_UNICOM // 中国联通
                    "46003", "46005", "46011" ->
                        NEAdUnionDeviceUtils.CARRIER_TELECOM // 中国电信
                    else -> NEAdUnionDeviceUtils.CARRIER_UNKNOWN
                }
            }
        } catch (e: Throwable) {
        }

        NEAdUnionLogUtils.d(
            TAG,
            "getCarrier result = $carrier"
        )
        return carrier
    }
}
