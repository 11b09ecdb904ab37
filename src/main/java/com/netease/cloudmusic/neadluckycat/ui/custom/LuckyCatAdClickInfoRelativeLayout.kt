/*
 * RelativeLayout that, when its flag is on, sends every touch event passing through it, along with
 * its width and height, to LuckyCatClickInfoManager.recordClickCoordinate ahead of normal
 * dispatch. The flag starts false.
 */
package com.netease.cloudmusic.neadluckycat.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

import com.netease.cloudmusic.neadluckycat.clickinfo.LuckyCatClickInfoManager
import com.netease.cloudmusic.neadluckycat.clickinfo.LuckyCatRecordClickCoordinate
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils

class LuckyCatAdClickInfoRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), LuckyCatRecordClickCoordinate {
    private var mNeedRecordClickCoordinate = false

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Recording happens before super, so the return value and child handling do not affect it.
        recordClickCoordinate(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun setNeedRecordClickCoordinate(needRecordClickCoordinate: Boolean) {
        mNeedRecordClickCoordinate = needRecordClickCoordinate
    }

    override fun recordClickCoordinate(ev: MotionEvent?) {
        // Logged for each event regardless of the flag.
        LuckyCatLogUtils.d(TAG, "recordClickCoordinate mNeedRecordClickCoordinate = $mNeedRecordClickCoordinate")
        if (mNeedRecordClickCoordinate) {
            // Passes the layout's current size so the manager can relate event coordinates to
            // these bounds.
            LuckyCatClickInfoManager.recordClickCoordinate(width, height, ev)
        }
    }

    companion object {
        private const val TAG = "LuckyCatAdClickInfoRelativeLayout"
    }
}
