/*
 * FrameLayout that, while enabled, forwards every touch event dispatched to it to
 * LuckyCatClickInfoManager.recordClickCoordinate with its current width and height, then
 * dispatches normally. Recording is disabled by default.
 */
package com.netease.cloudmusic.neadluckycat.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import com.netease.cloudmusic.neadluckycat.clickinfo.LuckyCatClickInfoManager
import com.netease.cloudmusic.neadluckycat.clickinfo.LuckyCatRecordClickCoordinate
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils

class LuckyCatAdClickInfoFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), LuckyCatRecordClickCoordinate {
    private var mNeedRecordClickCoordinate = false

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Called before super, so events are recorded whether or not a child handles them.
        recordClickCoordinate(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun setNeedRecordClickCoordinate(needRecordClickCoordinate: Boolean) {
        mNeedRecordClickCoordinate = needRecordClickCoordinate
    }

    override fun recordClickCoordinate(ev: MotionEvent?) {
        // This debug line is written for each event, whatever the flag is.
        LuckyCatLogUtils.d(TAG, "recordClickCoordinate mNeedRecordClickCoordinate = $mNeedRecordClickCoordinate")
        if (mNeedRecordClickCoordinate) {
            // Down, move and up events all reach the manager, and any filtering happens there.
            LuckyCatClickInfoManager.recordClickCoordinate(width, height, ev)
        }
    }

    companion object {
        private const val TAG = "LuckyCatAdClickInfoFrameLayout"
    }
}
