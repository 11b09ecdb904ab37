package com.netease.cloudmusic.neadunion.core

import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionAdProvider
import com.netease.cloudmusic.neadunion.utils.NEAdUnionLogUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Creates each registered provider from its class path (NEAdUnionSDK.config.providers) and keeps
 * one instance per provider type: the SDK, the dispatcher and the ads look it up separately.
 */
object NEAdUnionAdProviderLoader {

    private const val TAG = "NEAdUnionAdProviderLoader"

    private val providers = ConcurrentHashMap<String, NEAdUnionAdProvider>()

    fun loadAdProvider(adProviderType: String?): NEAdUnionAdProvider? {
        adProviderType ?: return null
        providers[adProviderType]?.let { return it }
        val entity = NEAdUnionSDK.config.providers[adProviderType] ?: return null
        return synchronized(this) {
            providers[adProviderType] ?: runCatching {
                Class.forName(entity.classPath).getDeclaredConstructor().newInstance() as NEAdUnionAdProvider
            }.onFailure {
                NEAdUnionLogUtils.e(TAG, "loadAdProvider $adProviderType error = $it")
            }.getOrNull()?.also { providers[adProviderType] = it }
        }
    }
}
