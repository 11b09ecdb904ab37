package com.netease.cloudmusic.neadluckycat.custom

import androidx.annotation.Keep
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo

/**
 * 自定义广告回调
 */
@Keep
interface NELuckyCatCustomAdResultListener {

    /**
     * 广告请求返回成功
     * @param customAd          自定义广告相关类
     * @param customAdInfoList  服务端返回的广告实体类列表
     */
    @Keep
    fun onCustomAdLoaded(customAd: NELuckyCatCustomAd, customAdInfoList: List<LuckyCatAdInfo>?)

    /**
     * 广告请求返回失败（错误码与错误信息）
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    @Keep
    fun onAdRequestError(errorCode: Int, errorMsg: String?)
}
