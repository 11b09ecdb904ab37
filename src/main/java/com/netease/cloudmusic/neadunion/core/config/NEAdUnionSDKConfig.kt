/*
 * Holds the aggregated ad SDK's global settings, created through the nested Builder, which needs a
 * channel up front. The Builder's methods set the debug flag, OAID, media user id, per-position
 * bidding base prices and providers, and each returns the builder for chaining. build() passes the
 * builder to the private constructor, which reads each value once, so later setter calls do not
 * change a config that is already built.
 */
package com.netease.cloudmusic.neadunion.core.config

import com.netease.cloudmusic.neadunion.core.entity.NEAdUnionAdProvider

/**
 *
 * 聚合广告SDK的配置
 */
class NEAdUnionSDKConfig private constructor(builder: Builder) {

    class Builder @JvmOverloads constructor(val channel: String) {

        var debugMode: Boolean = false // 是否显示广告SDK的各种调试信息

            private set

        var providers: MutableMap<String, NEAdUnionAdProvider> = mutableMapOf()

            private set

        var oaid: String = ""

            private set

        var mediaUserId: String = ""

            private set

        var positionBiddingBasePrice: Map<String, Int> = mutableMapOf()

            private set

        fun debugMode(debugMode: Boolean): Builder {
            this.debugMode = debugMode
            return this
        }

        fun oaid(oaid: String): Builder {
            this.oaid = oaid
            return this
        }

        fun mediaUserId(mediaUserId: String): Builder {
            this.mediaUserId = mediaUserId
            return this
        }

        fun addProvider(adProvider: NEAdUnionAdProvider): Builder {
            // Keyed by providerType, so adding a second provider of the same type replaces the
            // first one.
            providers[adProvider.providerType] = adProvider
            return this
        }

        fun positionBiddingBasePrice(positionBiddingBasePrice: Map<String, Int>) : Builder {
            this.positionBiddingBasePrice = positionBiddingBasePrice
            return this
        }

        fun build(): NEAdUnionSDKConfig = NEAdUnionSDKConfig(this)

    }

    val channel: String = builder.channel

    val debugMode: Boolean = builder.debugMode

    val oaid: String = builder.oaid

    val mediaUserId: String = builder.mediaUserId

    /**
     * This is the builder's own map object, not a copy, so later addProvider calls on that builder
     * also show up in this config.
     */
    val providers: MutableMap<String, NEAdUnionAdProvider> = builder.providers

    val positionBiddingBasePrice = builder.positionBiddingBasePrice

    /**
     * Starts empty; as a LinkedHashMap, it keeps entries in the order they are inserted.
     */
    val providerTypeRatio = LinkedHashMap<String, Int>()

    override fun toString(): String {
        return "NEAdUnionSDKConfig(channel=$channel, debugMode=$debugMode, oaid=$oaid, mediaUserId=$mediaUserId, providers=$providers, positionBiddingBasePrice=$positionBiddingBasePrice, providerTypeRatio=$providerTypeRatio)"
    }

}
