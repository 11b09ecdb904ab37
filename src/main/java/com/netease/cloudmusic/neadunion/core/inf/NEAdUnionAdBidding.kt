package com.netease.cloudmusic.neadunion.core.inf

/**
 * Both calls take the same sorted price list. currentBiddingBasePrice is nullable, so
 * implementations must handle a missing base price.
 */
interface NEAdUnionAdBidding {

    /**
     * 竞价失败时通知广告渠道
     *@param biddingSource 竞价广告源
     *@param adProviderType 广告渠道
     *@param sortedPriceResult 排序后的竞价结果
     */
    fun loss(
        biddingSource: Int, adProviderType: String,
        currentBiddingBasePrice: Int?, lossReason: String,
        sortedPriceResult: List<Pair<String, Int?>>
    )

    /**
     * 竞价成功时通知广告渠道
     *@param biddingSource 竞价广告源
     *@param adProviderType 广告渠道
     *@param sortedPriceResult 排序后的竞价结果
     */
    fun win(
        biddingSource: Int, adProviderType: String,
        currentBiddingBasePrice: Int?, winPrice: Int,
        sortedPriceResult: List<Pair<String, Int?>>
    )
}
