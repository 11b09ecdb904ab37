/*
 * Holds the last touch-down and touch-up coordinates and the ad view size in one process-wide
 * singleton. Values are stored in raw pixels and read back as dp through pxToDp.
 * recordClickCoordinate is the usual entry point: it always saves the size but saves coordinates
 * only for ACTION_DOWN and ACTION_UP. Values persist until overwritten, so a read may combine
 * events from different clicks.
 */
package com.netease.cloudmusic.neadluckycat.clickinfo

import android.view.MotionEvent

import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils
import com.netease.cloudmusic.neadluckycat.utils.pxToDp

object LuckyCatClickInfoManager {

    private const val TAG = "LuckyCatClickInfoManager"

    /**
     * These raw pixel values stay 0 until the first matching event arrives.
     */
    internal var downX: Int = 0
    internal var downY: Int = 0
    internal var upX: Int = 0
    internal var upY: Int = 0

    internal var adWidth: Int = 0
    internal var adHeight: Int = 0

    fun saveClickDownCoordinate(x: Int, y: Int) {
        LuckyCatLogUtils.d(TAG, "saveClickDownCoordinate x = $x y = $y")
        this.downX = x
        this.downY = y
    }

    fun saveClickUpCoordinate(x: Int, y: Int) {
        LuckyCatLogUtils.d(TAG, "saveClickUpCoordinate x = $x y = $y")
        this.upX = x
        this.upY = y
    }

    fun saveViewGroupSize(width: Int, height: Int) {
        LuckyCatLogUtils.d(TAG, "saveViewGroupSize width = $width height = $height")
        this.adWidth = width
        this.adHeight = height
    }

    fun getDownX(): Int = getSize(downX)
    fun getDownY(): Int = getSize(downY)
    fun getUpX(): Int = getSize(upX)
    fun getUpY(): Int = getSize(upY)
    fun getAdWidth(): Int = getSize(adWidth)
    fun getAdHeight(): Int = getSize(adHeight)

    fun recordClickCoordinate(width: Int, height: Int, ev: MotionEvent?) {
        LuckyCatLogUtils.d(TAG, "recordClickCoordinate width = $width height = $height")
        saveViewGroupSize(width, height)
        // ev.x and ev.y are relative to the receiving view, and toInt() truncates toward zero, so
        // 12.7 is stored as 12. Other actions such as MOVE or CANCEL change only the size.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            LuckyCatLogUtils.d(TAG, "recordClickCoordinate ACTION_DOWN x = ${ev.x.toInt()} y = ${ev.y.toInt()}")
            saveClickDownCoordinate(ev.x.toInt(), ev.y.toInt())
        } else if (ev != null && ev.action == MotionEvent.ACTION_UP) {
            LuckyCatLogUtils.d(TAG, "recordClickCoordinate ACTION_UP x = ${ev.x.toInt()} y = ${ev.y.toInt()}")
            saveClickUpCoordinate(ev.x.toInt(), ev.y.toInt())
        }
    }

    /**
     * Every getter routes through here, so callers always receive dp, never the stored pixels.
     */
    fun getSize(pxSize: Int): Int {
        return pxToDp(pxSize)
    }
}
