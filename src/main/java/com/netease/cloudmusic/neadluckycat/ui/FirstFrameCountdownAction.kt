package com.netease.cloudmusic.neadluckycat.ui

import android.view.View
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatInvokeOnce

/**
 * Per-tick callback taking the remaining time in ms; drives the countdown ring, its text and
 * the valid-time hint.
 */
internal class FirstFrameCountdownAction(
    private val videoDuration: Int,
    private val activity: LuckyCatAdRewardVideoLandScapeActivity,
    private val maxRightValidDuration: Int,
    private val showValidTimeReachHint: LuckyCatInvokeOnce<LuckyCatAdInfo>
) : (Long) -> Unit {

    override fun invoke(remainTime: Long) {
        // Example: videoDuration 30000, remainTime 12000 gives progressTime 18000.
        val progressTime = (videoDuration - remainTime).toInt()
        val ticker = remainTime / 1000
        activity.showExtraBottomContainer(activity.mAdInfo, progressTime)
        activity.mAdCountdownProgress?.progress = progressTime
        activity.mAdCountdownProgressText?.text = ticker.toString()
        // Integer division keeps ticker at 0 for any remainTime below 1000, so both views hide then.
        if (ticker == 0L) {
            activity.mAdCountdownProgressText?.visibility = View.GONE
            activity.mAdCountdownProgress?.visibility = View.GONE
        }
        if (progressTime <= maxRightValidDuration && !activity.isAllowQuitPeaceful()) {
            // Example: maxRightValidDuration 15000, progressTime 14500 gives 0, so the hint fires.
            val tickShowTime = (maxRightValidDuration - progressTime) / 1000
            activity.mTickShowTime = tickShowTime
            if (tickShowTime == 0) {
                // 剩余时间归零时触发有效时长达成提示（只触发一次）
                showValidTimeReachHint.tryInvoke(activity.mAdInfo)
            }
            activity.renderAdTimeTickHint()
        }

    }
}
