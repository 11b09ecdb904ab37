/*
 * Receives each playback position in milliseconds and updates the reward video activity's
 * countdown. The remaining time drives the bottom container and the progress bar, and the elapsed
 * whole seconds go into the progress text. Once the remaining time falls within
 * maxRightValidDuration, a quit-hint tick is computed and rendered, and a one-time hint is shown.
 */
package com.netease.cloudmusic.neadluckycat.ui

import android.view.View
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatInvokeOnce

internal class FirstFrameCountdownLambda(private val videoDuration: Int, private val activity: LuckyCatAdRewardVideoPortraitActivity, private val maxRightValidDuration: Int, private val showValidTimeReachHint: LuckyCatInvokeOnce<LuckyCatAdInfo>):
    (Long) -> Unit {
    override fun invoke(videoTimeMills: Long) {
                    // With a 30000 ms video at 12000 ms, the remaining time is 18000 and the text
                    // shows "12".
                    val countdownDurationMills = (videoDuration - videoTimeMills).toInt()
                    val countDownSeconds = videoTimeMills / 1000
                    activity.showExtraBottomContainer(activity.mAdInfo, countdownDurationMills)
                    activity.mAdCountdownProgress?.progress = countdownDurationMills
                    activity.mAdCountdownProgressText?.text = "$countDownSeconds"
                    // Elapsed seconds are 0 for any position under 1000 ms, so the text and bar
                    // are hidden then.
                    if (countDownSeconds == 0L) {
                        activity.mAdCountdownProgressText?.visibility = View.GONE
                        activity.mAdCountdownProgress?.visibility = View.GONE
                    }
                    // Skipped once the activity allows a peaceful quit. With maxRightValidDuration
                    // 15000 and 9000 ms remaining, the tick is 6. Integer division keeps the tick
                    // at 0 for the whole first second inside the window, and the hint is guarded
                    // to fire only once.
                    if (countdownDurationMills <= maxRightValidDuration &&
                        !activity.isAllowQuitPeaceful()) {
                        //view退出有效时长进行计时
                        //是否允许离开的状态
                        activity.mTickShowTime = (maxRightValidDuration - countdownDurationMills) / 1000
                        //当达到最大需要展示的tick时间，进行展示离开场景的几种方式
                        if (activity.mTickShowTime == 0) {
                            //显示有效时长已达到的提示（仅一次）
                            showValidTimeReachHint.tryInvoke(activity.mAdInfo)
                        }
                        //渲染对应的广告展示结果时间
                        activity.renderAdTimeTickHint()
                    }
    }
}
