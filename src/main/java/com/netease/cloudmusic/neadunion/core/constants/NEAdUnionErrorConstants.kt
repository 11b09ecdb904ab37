/*
 * Error codes paired with Chinese messages for undispatched requests, timeouts and failed ad
 * display checks; each code sits next to its message.
 */
package com.netease.cloudmusic.neadunion.core.constants

object NEAdUnionErrorConstants {

    const val ERROR_CODE_NO_DISPATCH = -1000 //未分发错误码

    const val FAILED_NO_DISPATCH = "没有分配任何广告商" //未分发错误信息

    const val ERROR_CODE_TIME_OUT = -5000 //超时错误码

    const val FAILED_TIME_OUT = "请求超时"

    const val ERROR_CODE_CHECK_AD_NULL = -2001 // 广告展示校验获取到的广告为空

    const val FAILED_CHECK_AD_NULL = "广告展示校验获取的广告为空"

    const val ERROR_CODE_CHECK_AD_INVALID = -2002 // 广告展示校验获取的广告非法，过期/已展示

    const val FAILED_CHECK_AD_INVALID = "广告展示校验获取的广告非法，过期/已展示"

}
