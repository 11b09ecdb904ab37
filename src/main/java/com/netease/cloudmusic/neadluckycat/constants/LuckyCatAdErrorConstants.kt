/*
 * Defines the negative error codes and their Chinese messages for lucky cat ad failures, grouped
 * by stage: ad request, empty ad, C2S reporting, deeplink jump, WeChat mini program jump, web jump
 * and rewarded video playback. Each group keeps its own number range, so the code alone shows the
 * stage. For example, -200 to -202 are empty ads and -5000 to -5003 are mini program jumps.
 */
package com.netease.cloudmusic.neadluckycat.constants

/**
 * 广告相关裂变错误枚举
 */
object LuckyCatAdErrorConstants {

    /**********************************************************拉取广告相关错误回调***********************************************************/
    // 拉取广告对应错误码
    const val ERROR_CODE_REQ = -100

    // 空广告对应错误码和错误信息
    const val ERROR_CODE_EMPTY_AD = -200 // 拉取到空广告
    const val ERROR_MSG_EMPTY_AD = "空广告"
    /**
     * -201 and -202 refine the general empty ad code -200. With -201, the returned ad is not a
     * rewarded video ad. With -202, its ad type is not supported.
     */
    const val ERROR_CODE_EMPTY_AD_NO_REWARD = -201
    const val ERROR_MSG_EMPTY_AD_NO_REWARD = "空广告（非激励视频广告）"
    const val ERROR_CODE_EMPTY_AD_NO_SUPPORT_AD_TYPE = -202
    const val ERROR_MSG_EMPTY_AD_NO_SUPPORT_AD_TYPE = "空广告（不支持的广告类型）"

    // C2S上报
    const val ERROR_CODE_MONITOR_C2S = -300
    const val ERROR_MSG_MONITOR_C2S = "C2S上报错误"


    /**********************************************************跳转deeplink回调***********************************************************/
    const val ERROR_CODE_DP_URL_EMPTY = -4000 // 链接空
    const val ERROR_MSG_DP_URL_EMPTY = "跳转deeplink错误：链接为空"

    const val ERROR_CODE_DP_NO_TARGET = -4001 // 目标未找到（可能未安装）
    const val ERROR_MSG_DP_NO_TARGET = "跳转deeplink错误：跳转目标未找到（可能未安装）"

    const val ERROR_CODE_DP_UNKNOWN = -4002 // 未知异常
    const val ERROR_MSG_DP_UNKNOWN = "跳转deeplink错误：未知异常"

    /**********************************************************跳转微信小程序回调***********************************************************/
    const val ERROR_CODE_MINI_PROGRAM_NO_INSTALLED = -5000 // 未安装
    const val ERROR_MSG_MINI_PROGRAM_NO_INSTALLED = "跳转小程序错误：未安装微信"

    const val ERROR_CODE_MINI_PROGRAM_API_FAILED = -5001 // API失败
    /**
     * This is the message that pairs with ERROR_CODE_MINI_PROGRAM_API_FAILED, code -5001.
     */
    const val ERROR_MSG_MINI_PROGRAM_API_INSTALLED = "跳转小程序错误：跳转微信小程序失败"

    const val ERROR_CODE_MINI_PROGRAM_NO_WECHAT_SDK = -5002 // 未接入微信SDK
    const val ERROR_MSG_MINI_PROGRAM_NO_WECHAT_SDK = "跳转小程序错误：未接入微信SDK"

    const val ERROR_CODE_MINI_PROGRAM_UNKNOWN = -5003 // 未知异常
    const val ERROR_MSG_MINI_PROGRAM_UNKNOWN = "跳转小程序错误：未知异常"

    /**********************************************************跳转web回调***********************************************************/
    const val ERROR_CODE_WEB_JUMP_WX_NO_INSTALLED = -6000 // 跳转目标未找到（可能未安装）
    /**
     * This message pairs with code -6000. The next code, -6001, covers a failed download target
     * reached from a web jump.
     */
    const val ERROR_MSG_WEB_JUMP_NO_INSTALLED = "web跳转微信错误：跳转目标未找到（可能未安装）"

    const val ERROR_CODE_WEB_JUMP_DOWNLOAD_ERROR = -6001 // 跳转目标未找到
    const val ERROR_MSG_WEB_JUMP_DOWNLOAD_ERROR = "web跳转下载错误：跳转目标未找到"


    /**********************************************************激励广告相关回调***********************************************************/
    // 播放广告错误事件
    const val ERROR_CODE_REWARD_AD_RENDER_ERROR = -1000
    /**
     * Rewarded video codes step by 100, from -1000 for a render error to -1400 for a seek timeout
     * during playback.
     */
    const val ERROR_MSG_REWARD_AD_RENDER_ERROR = "激励广告渲染错误"

    // 视频链接为空对应错误码和错误信息
    const val ERROR_CODE_REWARD_VIDEO_URL_EMPTY = -1100
    const val ERROR_MSG_REWARD_VIDEO_URL_EMPTY = "激励广告视频链接空异常"

    // 视频超时对应错误码和错误信息
    const val ERROR_CODE_REWARD_VIDEO_TIME_OUT = -1200
    const val ERROR_MSG_REWARD_VIDEO_TIME_OUT = "激励广告视频超时错误"

    // 视频播放器错误对应错误码和错误信息
    const val ERROR_CODE_REWARD_VIDEO_PLAYER_ERROR = -1300
    const val ERROR_MSG_REWARD_VIDEO_PLAYER_ERROR = "激励广告视频播放器异常"

    // 视频播放器播放时,seek超时对应错误码和错误信息
    const val ERROR_CODE_REWARD_VIDEO_PLAYER_SEEK_TIME_OUT = -1400
    const val ERROR_MSG_REWARD_VIDEO_PLAYER_SEEK_TIME_OUT = "激励广告视频播放器seek超时"
}
