/*
 * Snapshots the device and user details that go into an ad request and turns them into a JSON
 * object. Each constructor default reads the current value from the context and device helpers
 * when an instance is built, so instances made at different times can differ, and callers may
 * override any field. The oaidMd5 default hashes whichever oaid the instance received, whether
 * passed in or taken from the context. toJsonObject writes the fields under the key names held in
 * the companion constants, and the class can also be stored through Java serialization.
 */
package com.netease.cloudmusic.neadluckycat.entity

import androidx.annotation.Keep
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdExtFieldUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdScreenSizeUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatContext
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatDeviceUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatMd5Utils
import java.io.Serializable
import org.json.JSONObject

/**
 * 广告中请求中设备信息
 */
@Keep
data class LuckyCatAdDevice(
    //当前渠道用户标识id
    val mediaUserId: String = LuckyCatContext.getMediaUserId(),

    val oaid: String = LuckyCatContext.getOaid(),

    // oaid的md5值
    val oaidMd5: String = LuckyCatMd5Utils.md5(oaid),
    //操作系统 当前手机的操作系统
    val osv: String = LuckyCatDeviceUtils.OSVersion,

    //手机生产商
    val make: String = LuckyCatDeviceUtils.mobileManufacturer,
    //手机型号
    val model: String = LuckyCatDeviceUtils.mobileModel,

    //UA
    val ua: String = LuckyCatDeviceUtils.mobileUA,

    //广告请求的ISP运营商
    val carrier: Int = LuckyCatDeviceUtils.getCarrier(),

    //当前网络状态
    val networkStatus: String = LuckyCatDeviceUtils.getNetworkType(),

    //设备启动标识符
    val bootMark: String? = LuckyCatAdExtFieldUtils.getBootMark(),

    //update标识符
    val updateMark: String? = LuckyCatAdExtFieldUtils.getUpdateMark(),

    // 国际移动设备身份识别码(9.0以上无法获取，仅供参考)
    val imei: String? = null,

    // 国际移动设备识别码(md5)
    val imeiMd5: String? = null,

    // Android系统最初机器启动的一个64位数，(系统自动生成)
    val androidId: String? = null,

    // 匿名设备标识符(暂不需要),当OAID为空、Android ID加密,android设备，若无法通过getID获取，
    // 可以尝试调用getAAID获取硬件信息（如设备MAC地址）采用的加密算法，最终生成一个标识
    val aaid: String? = null,

    // Mac地址(暂不需要),设备mac地址，移动应用可以通过操作系统提供的API获取
    val mac: String? = null,

    // 客户端请求IP
    val ip: String? = LuckyCatContext.getIp(),

    // 客户端请求IPv6
    val ipV6: String? = LuckyCatContext.getIpv6(),

    // 地理位置信息
    val geo: LuckyCatGeo? = null,

    //屏幕宽
    val screenWidth: Int = LuckyCatAdScreenSizeUtils.getFullScreenWidth(LuckyCatContext.getAppContext()),

    //屏幕高
    val screenHeight: Int = LuckyCatAdScreenSizeUtils.getScreenHeightWithCheckFullScreen(LuckyCatContext.getAppContext()),

    @Transient
    val ext: JSONObject? = null
): Serializable {
    /**
     * Key names used by toJsonObject; most match their property names, but ipV6 is written under
     * the lowercase key "ipv6".
     */
    companion object {
        const val FIELD_OSV = "osv"
        const val FIELD_MAKE = "make"
        const val FIELD_MODEL = "model"
        const val FIELD_OAID = "oaid"
        const val FIELD_UA = "ua"
        const val FIELD_CARRIER = "carrier"
        const val FIELD_GEO = "geo"
        const val FIELD_MEDIA_USER_ID = "mediaUserId"
        const val FIELD_BOOT_MARK = "bootMark"
        const val FIELD_UPDATE_MARK = "updateMark"
        const val FIELD_IMEI = "imei"
        const val FIELD_IMEI_MD5 = "imeiMd5"
        const val FIELD_ANDROID_ID = "androidId"
        const val FIELD_AAID = "aaid"
        const val FIELD_MAC = "mac"
        const val FIELD_IP = "ip"
        const val FIELD_IP_V6 = "ipv6"
        const val FIELD_OAID_MD5 = "oaidMd5"
        const val FIELD_SCREEN_WIDTH = "screenWidth"
        const val FIELD_SCREEN_HEIGHT = "screenHeight"
        const val FIELD_EXT = "ext"

        /**
         * Pins the Java serialization version instead of letting it be computed from the class
         * shape; ext is transient, so it is skipped when an instance is written and is null again
         * after one is read back.
         */
        private const val serialVersionUID: Long = -349678226
    }

    /**
     * Builds a new JSON object on each call. JSONObject.put removes a key when the value is null,
     * so nullable fields left at null, such as imei, androidId or mac, are absent from the output
     * rather than sent as null. geo is added only when present, as a nested object of its own.
     */
    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            put(FIELD_OSV, osv)
            put(FIELD_MAKE, make)
            put(FIELD_CARRIER, carrier)
            put(FIELD_MODEL, model)
            put(FIELD_MEDIA_USER_ID, mediaUserId)
            put(FIELD_IMEI, imei)
            put(FIELD_IMEI_MD5, imeiMd5)
            put(FIELD_OAID, oaid)
            put(FIELD_OAID_MD5, oaidMd5)
            put(FIELD_ANDROID_ID, androidId)
            put(FIELD_AAID, aaid)
            put(FIELD_MAC, mac)
            put(FIELD_IP, ip)
            put(FIELD_IP_V6, ipV6)
            put(FIELD_UA, ua)
            geo?.apply { put(FIELD_GEO, this.toJsonObject()) }
            put(FIELD_BOOT_MARK, bootMark)
            put(FIELD_UPDATE_MARK, updateMark)
            put(FIELD_SCREEN_WIDTH, screenWidth)
            put(FIELD_SCREEN_HEIGHT, screenHeight)
            put(FIELD_EXT, ext)
        }
    }

}
