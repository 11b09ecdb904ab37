/*
 * Receives either success or an error code and message from SDK initialisation.
 */
package com.netease.cloudmusic.neadunion.core.inf

interface NEAdUnionSDKInitListener {
    fun onSuccess()
    fun onFailure(errorCode: Int, errorMsg: String)
}
