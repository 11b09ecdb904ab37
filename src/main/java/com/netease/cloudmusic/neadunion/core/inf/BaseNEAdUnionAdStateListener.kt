package com.netease.cloudmusic.neadunion.core.inf

/**
 * Every callback except onAdRequestFailedAll has an empty default body, so an implementer only has
 * to handle the all-failed case. T is the ad object that each callback hands back.
 */
interface BaseNEAdUnionAdStateListener<T> {
    /**
     * 广告加载开始
     *@param adUnionAd NEAdUnionAd子类
     *@param providerType 广告渠道
     *@param adPositionScene 广告位场景
     */
    fun onAdRequestStart(adUnionAd: T, providerType: String, adPositionScene: String) {}

    /**
     * 广告加载初次成功
     *@param adUnionAd NEAdUnionAd子类
     *@param providerType 广告渠道
     *@param adPositionScene 广告位场景
     *@param price 加载广告竞价价格
     */
    fun onAdLoaded(
        adUnionAd: T,
        providerType: String,
        adPositionScene: String,
        price: Int,
        extInfo: String
    ) {
    }

    /**
     * 广告加载初次失败
     *@param adUnionAd NEAdUnionAd子类
     *@param providerType 广告渠道
     *@param adPositionScene 广告位场景
     */
    fun onAdRequestFailed(
        adUnionAd: T,
        providerType: String,
        adPositionScene: String,
        errorCode: Int,
        errorMsg: String
    ) {
    }

    /**
     * 该广告位下所有广告均请求失败
     *@param adUnionAd NEAdUnionAd子类
     *@param adPositionScene 广告位场景
     */
    fun onAdRequestFailedAll(
        adUnionAd: T,
        adPositionScene: String,
        errorCode: Int,
        errorMsg: String
    )
}
