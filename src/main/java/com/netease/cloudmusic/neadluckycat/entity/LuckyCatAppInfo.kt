/*
 * Holds descriptive strings about an app, such as its package name, version, name, developer,
 * permission and privacy-policy links, and update time. It converts them to and from org.json
 * objects. parse reads each key independently into a nullable String, and toJsonObject writes the
 * values back under identical keys, so a parsed object round-trips.
 */
package com.netease.cloudmusic.neadluckycat.entity

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
 * App信息数据类
 */
data class LuckyCatAppInfo(
    // App的包名
    // App application id
    val appPackageName: String? = null,
    // App的版本号
    // App version
    val productVersion: String? = null,
    // App的名称
    // App name
    val productName: String? = null,
    // 应用开发者
    // App Developer
    val developer: String? = null,
    // 权限的描述链接
    // App permission list
    val permissionDescUrl: String? = null,
    // 隐私政策链接
    // Privacy Policy
    val privacyPolicyUrl: String? = null,
    // App应用市场更新时间
    // app update time
    val appUpdateTime: String? = null
) : Serializable {

    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        // org.json drops a key when put is given a null value, so null fields are left out of the
        // output. parse then reads each missing key back as null, which keeps the round trip
        // consistent.
        jsonObject.put("appPackageName", appPackageName)
        jsonObject.put("productVersion", productVersion)
        jsonObject.put("productName", productName)
        jsonObject.put("developer", developer)
        jsonObject.put("permissionDescUrl", permissionDescUrl)
        jsonObject.put("privacyPolicyUrl", privacyPolicyUrl)
        jsonObject.put("appUpdateTime", appUpdateTime)
        return jsonObject
    }

    companion object {
        /**
         * Java serialization checks this value when reading. Keep it unchanged so that instances
         * serialized earlier still load.
         */
        private const val serialVersionUID: Long = -1886655

        /**
         * A null input returns an instance with every field null. This is the same result as
         * parsing an object that has none of the keys.
         */
        fun parse(jsonObject: JSONObject?): LuckyCatAppInfo {
            if (jsonObject == null) {
                return LuckyCatAppInfo()
            }
            var appPackageName: String? = null
            runCatching {
                // isNull is true for both a missing key and an explicit JSON null. Otherwise
                // optString converts the value to text, so a number such as 3 becomes "3" rather
                // than being rejected. The six fields below follow the same rule.
                appPackageName = if (jsonObject.isNull("appPackageName")) null
                else jsonObject.optString("appPackageName")
            }
            var productVersion: String? = null
            runCatching {
                productVersion = if (jsonObject.isNull("productVersion")) null
                else jsonObject.optString("productVersion")
            }
            var productName: String? = null
            runCatching {
                productName = if (jsonObject.isNull("productName")) null
                else jsonObject.optString("productName")
            }
            var developer: String? = null
            runCatching {
                developer = if (jsonObject.isNull("developer")) null
                else jsonObject.optString("developer")
            }
            var permissionDescUrl: String? = null
            runCatching {
                permissionDescUrl = if (jsonObject.isNull("permissionDescUrl")) null
                else jsonObject.optString("permissionDescUrl")
            }
            var privacyPolicyUrl: String? = null
            runCatching {
                privacyPolicyUrl = if (jsonObject.isNull("privacyPolicyUrl")) null
                else jsonObject.optString("privacyPolicyUrl")
            }
            var appUpdateTime: String? = null
            runCatching {
                appUpdateTime = if (jsonObject.isNull("appUpdateTime")) null
                else jsonObject.optString("appUpdateTime")
            }
            return LuckyCatAppInfo(
                appPackageName = appPackageName,
                productVersion = productVersion,
                productName = productName,
                developer = developer,
                permissionDescUrl = permissionDescUrl,
                privacyPolicyUrl = privacyPolicyUrl,
                appUpdateTime = appUpdateTime
            )
        }
    }
}
