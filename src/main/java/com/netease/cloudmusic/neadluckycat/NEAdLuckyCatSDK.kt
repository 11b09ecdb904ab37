/*
 * Initializes the SDK by storing the config, passing the app context and config to
 * LuckyCatContext, and setting debug logging from the configured debug mode. It then reports
 * success to the listener synchronously.
 */
package com.netease.cloudmusic.neadluckycat

import android.content.Context

import com.netease.cloudmusic.neadluckycat.config.NEAdLuckyCatSDKConfig
import com.netease.cloudmusic.neadluckycat.inf.NEAdLuckCatSDKInitListener
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatContext
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils

object NEAdLuckyCatSDK {

    private var config: NEAdLuckyCatSDKConfig? = null

    const val SDK_VERSION = "2.0.0"

    fun init(context: Context, config: NEAdLuckyCatSDKConfig, adLuckCatSDKInitListener: NEAdLuckCatSDKInitListener) {
        NEAdLuckyCatSDK.config = config
        LuckyCatContext.attachAppContext(context)
        LuckyCatContext.attachConfig(config)
        LuckyCatLogUtils.enableDebug(LuckyCatContext.getDebugMode())
        // No step here reports failure, so the listener always receives onInitSuccess, and calling
        // init again replaces the stored config.
        adLuckCatSDKInitListener.onInitSuccess()
    }
}
