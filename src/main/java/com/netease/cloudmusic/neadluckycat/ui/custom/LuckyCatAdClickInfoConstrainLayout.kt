/*
 * ConstraintLayout that, while enabled, passes each touch event reaching it to
 * LuckyCatClickInfoManager.recordClickCoordinate, along with its own width and height, before
 * normal dispatch. Recording stays off until setNeedRecordClickCoordinate(true) is called.
 */
package com.netease.cloudmusic.neadluckycat.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

import com.netease.cloudmusic.neadluckycat.clickinfo.LuckyCatClickInfoManager
import com.netease.cloudmusic.neadluckycat.clickinfo.LuckyCatRecordClickCoordinate
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils

class LuckyCatAdClickInfoConstrainLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), LuckyCatRecordClickCoordinate {
    private var mNeedRecordClickCoordinate = false

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs before super, so every action is seen, including ones a child later consumes.
        recordClickCoordinate(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun setNeedRecordClickCoordinate(needRecordClickCoordinate: Boolean) {
        mNeedRecordClickCoordinate = needRecordClickCoordinate
    }

    override fun recordClickCoordinate(ev: MotionEvent?) {
        // Logs on every event, even when recording is off.
        LuckyCatLogUtils.d(TAG, "recordClickCoordinate mNeedRecordClickCoordinate = $mNeedRecordClickCoordinate")
        if (mNeedRecordClickCoordinate) {
            // Uses this layout's current size, so the manager gets the bounds the event
            // coordinates relate to.
            LuckyCatClickInfoManager.recordClickCoordinate(width, height, ev)
        }
    }

    companion object {
        private const val TAG = "LuckyCatAdClickInfoConstrainLayout"
    }
}
