/*
 * Describes an ad provider by type and class path; desc defaults to classPath.
 */
package com.netease.cloudmusic.neadunion.core.entity

data class NEAdUnionAdProvider(
    val providerType: String,
    val classPath: String,
    val desc: String = classPath
) {
    override fun toString(): String {
        return "AdProvider(providerType=$providerType, classPath='$classPath', desc='$desc')"
    }
}
