/*
 * Carries one ad platform's settings: a self-typed builder gathers app id and name plus optional
 * media user id, OAID, IP, IPv6 and a scene map, and the config's constructor copies each value
 * once. Unset strings stay empty and the map starts empty.
 */
package com.netease.cloudmusic.neadunion.core.config

/**
 *
 * 广告平台配置信息
 */
abstract class BaseNEAdUnionProviderConfig<T : BaseNEAdUnionProviderConfig.BaseBuilder<T>>(builder: BaseBuilder<T>) {

    open class BaseBuilder<T : BaseBuilder<T>> constructor(val appId: String, val appName: String) {

        var mediaUserId: String = ""

            private set

        var oaid: String = ""

            private set

        var ip: String = ""

            private set

        var ipv6: String = ""

            private set

        var adPositionScenesWithCode: Map<String, String> = mutableMapOf()

            private set

        fun mediaUserId(mediaUserId: String): T {
            this.mediaUserId = mediaUserId
            // This unchecked cast holds only when the builder object really is a T, as with a
            // subclass builder that names itself as T.
            return this as T
        }

        fun oaid(oaid: String): T {
            this.oaid = oaid
            return this as T
        }

        /**
         * Returns BaseBuilder<T>, not T, so calls chained after it see only the base builder's
         * methods.
         */
        fun ip(ip: String): BaseBuilder<T> {
            this.ip = ip
            return this
        }

        fun ipv6(ipv6: String): BaseBuilder<T> {
            this.ipv6 = ipv6
            return this
        }

        fun adPositionScenesWithCode(adPositionScenesWithCode: Map<String, String>): T {
            this.adPositionScenesWithCode = adPositionScenesWithCode
            return this as T
        }
    }

    val appId: String = builder.appId

    val appName: String = builder.appName

    val mediaUserId: String = builder.mediaUserId

    val oaid: String = builder.oaid

    val ip: String = builder.ip

    val ipv6: String = builder.ipv6

    val adPositionScenesWithCode = builder.adPositionScenesWithCode

}
