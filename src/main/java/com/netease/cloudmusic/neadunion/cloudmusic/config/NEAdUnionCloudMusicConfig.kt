/*
 * Holds the cloud-music provider settings on top of the base provider config. A Builder collects
 * debugMode, channel and wxAppId along with appId and appName. The private constructor copies
 * those values into read-only properties, so the only way to get an instance is Builder.build.
 */
package com.netease.cloudmusic.neadunion.cloudmusic.config

import com.netease.cloudmusic.neadunion.core.config.BaseNEAdUnionProviderConfig

class NEAdUnionCloudMusicConfig private constructor(builder: Builder) :
    BaseNEAdUnionProviderConfig<NEAdUnionCloudMusicConfig.Builder>(builder) {
    val debugMode = builder.debugMode
    val channel = builder.channel
    val wxAppId = builder.wxAppId

    companion object {
        private const val TAG = "AdUnionCloudMusicConfig"
    }

    /**
     * debugMode defaults to false, and channel and wxAppId default to empty strings. Each setter
     * returns this same Builder through apply so calls can be chained. The private set makes these
     * fields writable only through those setters.
     */
    class Builder(appId: String, appName: String) :
        BaseBuilder<Builder>(appId, appName) {
        var debugMode: Boolean = false
            private set
        var channel: String = ""
            private set
        var wxAppId: String = ""
            private set

        fun debugMode(debugMode: Boolean) = apply {
            this.debugMode = debugMode
        }

        fun channel(channel: String) = apply {
            this.channel = channel
        }

        fun wxAppId(wxAppId: String) = apply {
            this.wxAppId = wxAppId
        }

        fun build(): NEAdUnionCloudMusicConfig {
            return NEAdUnionCloudMusicConfig(this)
        }
    }

    /**
     * NEAdUnionCloudMusic.initProvider logs this text, so any field added here also shows up in
     * that debug line. adPositionScenesWithCode comes from the base config.
     */
    override fun toString(): String {
        return "AdUnionCloudMusicConfig(appId=$appId, appName=$appName, adPositionScenesWithCode=$adPositionScenesWithCode, debugMode=$debugMode, channel=$channel, wxAppId=$wxAppId)"
    }
}
