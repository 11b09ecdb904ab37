/*
 * Starts the lucky-cat ad SDK from a NEAdUnionCloudMusicConfig and returns an NEAdUnionAdProvider
 * descriptor that pairs the "cloudmusic" type with the class name of NEAdUnionCloudMusicProvider.
 * initProvider first stores the config in the shared config property. It calls the SDK's init only
 * while cloudMusicSDKInit is false. That flag is changed only by the init listener, and getSDKInit
 * exposes it.
 */
package com.netease.cloudmusic.neadunion.cloudmusic

import android.content.Context
import com.netease.cloudmusic.neadluckycat.NEAdLuckyCatSDK
import com.netease.cloudmusic.neadluckycat.config.NEAdLuckyCatSDKConfig
import com.netease.cloudmusic.neadluckycat.inf.NEAdLuckCatSDKInitListener
import com.netease.cloudmusic.neadunion.cloudmusic.config.NEAdUnionCloudMusicConfig
import com.netease.cloudmusic.neadunion.core.entity.NEAdUnionAdProvider
import com.netease.cloudmusic.neadunion.utils.NEAdUnionLogUtils

/**
 * 云音乐广告SDK
 */
object NEAdUnionCloudMusic {
    private const val TAG = "NEAdUnionCloudMusic"
    const val AD_PROVIDER_TYPE = "cloudmusic"
    /**
     * This is lateinit, so reading it before initProvider has run throws
     * UninitializedPropertyAccessException. Every initProvider call replaces it, even when the SDK
     * is already initialised.
     */
    lateinit var config: NEAdUnionCloudMusicConfig
    /**
     * Only the listener callbacks write this flag. If init throws or reports failure, it stays
     * false and the next initProvider call tries init again.
     */
    private var cloudMusicSDKInit = false

    /**
     * 供外部判断SDK是否初始化成功
     */
    fun getSDKInit(): Boolean = cloudMusicSDKInit

    @JvmStatic
    fun initProvider(context: Context, config: NEAdUnionCloudMusicConfig): NEAdUnionAdProvider {
        this.config = config
        NEAdUnionLogUtils.d(
            TAG,
            "initProvider classPath = ${NEAdUnionCloudMusicProvider::class.java.name} config = $config cloudMusicSDKInit = $cloudMusicSDKInit"
        )
        if (!cloudMusicSDKInit) {
            // runCatching stops an exception thrown by the init call from escaping. The error is
            // logged with errorCode -1, and the descriptor is still returned.
            runCatching {
                NEAdLuckyCatSDK.init(
                    context,
                    NEAdLuckyCatSDKConfig.Builder(
                        config.appId,
                        config.appName,
                        config.channel
                    )
                        .mediaUserId(config.mediaUserId)
                        .oaid(config.oaid)
                        .ip(config.ip)
                        .ipv6(config.ipv6)
                        .wxAppId(config.wxAppId)
                        .debugMode(config.debugMode)
                        .build(),
                    object : NEAdLuckCatSDKInitListener {
                        // If the SDK calls this listener after init has returned, getSDKInit reads
                        // false until the callback runs.
                        override fun onInitSuccess() {
                            cloudMusicSDKInit = true
                            NEAdUnionLogUtils.i(
                                TAG,
                                "初始化云音乐广告SDK成功"
                            )
                        }

                        override fun onInitFailure(errorCode: Int, errorMsg: String) {
                            cloudMusicSDKInit = false
                            NEAdUnionLogUtils.e(
                                TAG,
                                "初始化云音乐广告SDK失败 errorCode = $errorCode errorMsg = $errorMsg"
                            )
                        }

                    }
                )
            }.onFailure { error ->
                NEAdUnionLogUtils.e(
                    TAG,
                    "初始化云音乐广告SDK失败 errorCode = -1 error = $error"
                )
            }
        }
        // This is returned whether or not initialisation succeeded. Callers must check getSDKInit
        // to learn the SDK state.
        return NEAdUnionAdProvider(AD_PROVIDER_TYPE, NEAdUnionCloudMusicProvider::class.java.name)
    }
}
