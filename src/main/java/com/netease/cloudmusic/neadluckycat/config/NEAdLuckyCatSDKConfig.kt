/*
 * Holds the business settings for the lucky cat SDK, built only through the nested Builder. appId,
 * appName and channel are required Builder arguments. The other values start at false or an empty
 * string and can be changed by chained calls. build() then copies every builder value into a
 * read-only config.
 */
package com.netease.cloudmusic.neadluckycat.config

/**
 * 幸运猫SDK，业务数据
 */
class NEAdLuckyCatSDKConfig private constructor(builder: Builder) {
    /**
     * Each field is read from the builder once, when the config is constructed. Builder calls made
     * after build() therefore do not change a config that already exists.
     */
    val appId = builder.appId // appId
    val appName = builder.appName // appName
    val channel = builder.channel // 渠道
    val debugMode = builder.debugMode // 调试模式
    val oaid = builder.oaid // oaid信息
    val ip = builder.ip // ip
    val ipv6 = builder.ipv6 // ipv6
    val mediaUserId = builder.mediaUserId // 媒体侧分配的用户id
    val wxAppId = builder.wxAppId // 微信appId

    /**
     * builder构造器
     */
    class Builder(val appId: String, val appName: String, val channel: String) {

        /**
         * Optional values default to false or an empty string, so a config built without them
         * holds empty strings, never null. The private setters mean these values can only be
         * changed through the chaining methods below.
         */
        var debugMode = false
            private set
        var oaid = ""
            private set
        var ip = ""
            private set
        var ipv6 = ""
            private set
        var mediaUserId = ""
            private set
        var wxAppId = ""
            private set

        /**
         * Each setter returns the same builder so calls can be chained before build(). Calling a
         * setter twice keeps the last value.
         */
        fun debugMode(debugMode: Boolean): Builder {
            this.debugMode = debugMode
            return this
        }

        fun oaid(oaid: String): Builder {
            this.oaid = oaid
            return this
        }

        fun ip(ip: String): Builder {
            this.ip = ip
            return this
        }

        fun ipv6(ipv6: String): Builder {
            this.ipv6 = ipv6
            return this
        }

        fun mediaUserId(mediaUserId: String): Builder {
            this.mediaUserId = mediaUserId
            return this
        }

        fun wxAppId(wxAppId: String): Builder {
            this.wxAppId = wxAppId
            return this
        }

        /**
         * Can be called more than once. Each call makes a separate config from the builder's
         * values at that moment.
         */
        fun build(): NEAdLuckyCatSDKConfig = NEAdLuckyCatSDKConfig(this)
    }

    companion object {
        private const val TAG = "NEAdLuckyCatSDKConfig"
    }

    /***********************辅助方法区域*********************/
    /**
     * 打印配置数据
     */
    override fun toString(): String {
        // Prints every field in plain text, including oaid, ip, ipv6 and mediaUserId.
        return "NEAdLuckyCatSDKConfig(appId=$appId, appName=$appName, channel=$channel, debugMode=$debugMode, oaid=$oaid, ip=$ip, ipv6=$ipv6, mediaUserId=$mediaUserId, wxAppId=$wxAppId)"
    }
}
