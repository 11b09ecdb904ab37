/*
 * Counts down a total time in fixed steps on a Handler, reporting each remaining value and then
 * calling a finish callback. startCountdown reports the full total at once and posts the first
 * delayed message. Each message then subtracts intervalTime and either reports and reposts, or
 * finishes. Pausing removes the pending message but keeps the remaining time, so resuming
 * continues from there. The lifecycle hooks act only while startState is set, and onDestroy drops
 * every pending message.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.os.Handler
import android.os.Message

class LuckyCatAdCommonCountDownHelper @JvmOverloads constructor(
    private val totalTime: Long? = 5000L,
    private val onCountdownUpdate: ((Long) -> Unit)? = null,
    private val onCountdownFinish: (() -> Unit)? = null,
    private val intervalTime: Long = 1000L
) {

    companion object {
        private const val TAG = "AdCommonCountDownHelper"
        private const val COUNTDOWN_INTERVAL = 1000L
        private const val COUNTDOWN_TOTAL_DEFAULT = 5000L
        private const val MSG_COUNTDOWN = 10001
    }

    private var startState = false
    /**
     * A null totalTime falls back to 5000 ms. startCountdown reloads this value on every start.
     */
    private var mCountdownRemainingTime: Long = totalTime ?: COUNTDOWN_TOTAL_DEFAULT

    /**
     * The no-argument Handler uses the Looper of the thread that builds this helper, so every tick
     * and callback runs on that thread.
     */
    private val mCountdownHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_COUNTDOWN) {
                countDown()
            }
        }
    }

    private fun countDown() {
        // With a total of 2500 and an interval of 1000, this reports 1500 and then 500, and the
        // next tick reaches -500 and finishes. No update with 0 is ever reported.
        mCountdownRemainingTime -= intervalTime
        if (mCountdownRemainingTime > 0) {
            onCountdownUpdate(mCountdownRemainingTime)
            mCountdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, intervalTime)
        } else {
            onCountdownFinish()
        }
    }

    private fun onCountdownUpdate(remainingTime: Long) {
        onCountdownUpdate?.invoke(remainingTime)
    }

    private fun onCountdownFinish() {
        LuckyCatLogUtils.d(TAG,"onCountdownFinish")
        onCountdownFinish?.invoke()
    }

    // --- Public Control Methods ---

    fun startCountdown() {
        // Clearing the pending message before a restart stops two tick chains from running at
        // once.
        if (startState) {
            stopCountdown()
        }
        startState = true
        mCountdownRemainingTime = totalTime ?: COUNTDOWN_TOTAL_DEFAULT
        LuckyCatLogUtils.d(TAG,"startCountdown countdownRemainingTime = $mCountdownRemainingTime")
        onCountdownUpdate(mCountdownRemainingTime)
        mCountdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, intervalTime)
    }

    fun pauseCountdown() {
        LuckyCatLogUtils.d(TAG,"pauseCountdown countdownRemainingTime = $mCountdownRemainingTime")
        mCountdownHandler.removeMessages(MSG_COUNTDOWN)
    }

    fun resumeCountdown() {
        LuckyCatLogUtils.d(TAG,"resumeCountdown countdownRemainingTime = $mCountdownRemainingTime")
        // Once the countdown has finished, the remaining time is at or below 0, so resuming does
        // nothing. The hasMessages check stops a second chain from being posted.
        if (mCountdownRemainingTime <= 0) {
            return
        }
        if (!mCountdownHandler.hasMessages(MSG_COUNTDOWN)) {
            // The first tick after resuming waits a full interval, whatever part of the step had
            // passed before the pause.
            mCountdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, intervalTime)
        }
    }

    fun stopCountdown() {
        // The remaining time is kept. The lifecycle hooks ignore a stopped countdown, but a direct
        // resumeCountdown call would still continue it.
        startState = false
        LuckyCatLogUtils.d(TAG,"stopCountdown countdownRemainingTime = $mCountdownRemainingTime")
        mCountdownHandler.removeMessages(MSG_COUNTDOWN)
    }

    // --- Lifecycle Callbacks ---

    fun onPause() {
        LuckyCatLogUtils.d(TAG,"OnLifecycleEvent onPause startState = $startState, countdownRemainingTime = $mCountdownRemainingTime")
        if (!startState) return
        pauseCountdown()
    }

    fun onResume() {
        LuckyCatLogUtils.d(TAG,"OnLifecycleEvent onResume startState = $startState, countdownRemainingTime = $mCountdownRemainingTime")
        if (!startState) return
        if (mCountdownRemainingTime > 0) {
            resumeCountdown()
        }
    }

    fun onDestroy() {
        LuckyCatLogUtils.d(TAG,"OnLifecycleEvent onDestroy")
        // Clean up resources or remove callbacks
        mCountdownHandler.removeCallbacksAndMessages(null)
    }

}
