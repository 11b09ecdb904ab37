/*
 * Callbacks for the SDK init result; a failure carries an error code and message.
 */
package com.netease.cloudmusic.neadluckycat.inf

/**
 * Told whether NEAdLuckyCatSDK.init succeeded.
 */
interface NEAdLuckCatSDKInitListener {

    fun onInitSuccess()

    fun onInitFailure(errorCode: Int, errorMsg: String)
}
