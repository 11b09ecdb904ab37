/*
 * LinearLayout that, once setNeedRecordClickCoordinate(true) is called, reports each touch event
 * it dispatches, plus its own width and height, to LuckyCatClickInfoManager before handing the
 * event on as usual.
 */
package com.netease.cloudmusic.neadluckycat.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

import com.netease.cloudmusic.neadluckycat.clickinfo.LuckyCatClickInfoManager
import com.netease.cloudmusic.neadluckycat.clickinfo.LuckyCatRecordClickCoordinate
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils

class LuckyCatAdClickInfoLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), LuckyCatRecordClickCoordinate {
    private var mNeedRecordClickCoordinate = false

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Recording comes first, so consumption by children does not hide events from it.
        recordClickCoordinate(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun setNeedRecordClickCoordinate(needRecordClickCoordinate: Boolean) {
        mNeedRecordClickCoordinate = needRecordClickCoordinate
    }

    override fun recordClickCoordinate(ev: MotionEvent?) {
        // The log runs per event even while recording is off.
        LuckyCatLogUtils.d(TAG, "recordClickCoordinate mNeedRecordClickCoordinate = $mNeedRecordClickCoordinate")
        if (mNeedRecordClickCoordinate) {
            // The width and height are read at event time, so later resizes are reflected.
            LuckyCatClickInfoManager.recordClickCoordinate(width, height, ev)
        }
    }

    companion object {
        private const val TAG = "LuckyCatAdClickInfoLinearLayout"
    }
}
