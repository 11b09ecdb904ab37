/*
 * Contract for views that can switch touch-coordinate recording on and off and record coordinates.
 */
package com.netease.cloudmusic.neadluckycat.clickinfo

import android.view.MotionEvent

interface LuckyCatRecordClickCoordinate {

    fun setNeedRecordClickCoordinate(needRecordClickCoordinate: Boolean)

    fun recordClickCoordinate(ev: MotionEvent?)
}
