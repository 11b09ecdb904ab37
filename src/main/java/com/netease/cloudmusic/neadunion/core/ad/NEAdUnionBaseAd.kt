package com.netease.cloudmusic.neadunion.core.ad

/**
 * Base of the reward and custom ads: drops a provider type from a copy of the bidding ratio map
 * before bidding runs again.
 */
open class NEAdUnionBaseAd {

    fun filterProviderType(ratioMap: LinkedHashMap<String, Int>, adProviderType: String?): LinkedHashMap<String, Int> =
        ratioMap.filterProviderType(adProviderType)

    @JvmName("filterProviderTypeOf")
    fun LinkedHashMap<String, Int>.filterProviderType(adProviderType: String?): LinkedHashMap<String, Int> {
        val result = LinkedHashMap(this)
        result.remove(adProviderType)
        return result
    }
}
