/*
 * Installs a touch listener that records the screen size and the press and release coordinates in
 * LuckyCatClickInfoManager. It calls back when a release follows a press within 200 ms.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.netease.cloudmusic.neadluckycat.clickinfo.LuckyCatClickInfoManager

object LuckyCatAdRewardUtils {

    private const val TAG = "LuckyCatAdRewardUtils"
    private const val INTERVAL_CLICK_DOWN_AND_UP = 200

    /**
     * view up后回调
     */
    @JvmStatic
    fun setOnClickListenerFromTouchEvent(view: View?, callback: ()-> Unit) {
        if (view == null) {
            return
        }
        view.setOnTouchListener(object : View.OnTouchListener {

            // Stays 0 until the first press, so a release with no press before it is far past the
            // limit and triggers nothing.
            private var startClickTime: Long = 0

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val location = IntArray(2)
                v?.getLocationOnScreen(location)
                // This is the view's on-screen position. Adding the event's view-relative x and y
                // gives screen coordinates: a view at (100, 300) touched at (20, 5) records (120,
                // 305).
                val dx = location[0]
                val dy = location[1]
                LuckyCatLogUtils.d(TAG, "onTouch dx = $dx dy = $dy v.context = ${v?.context}")

                val context: Context? = v?.context
                if (context != null) {
                    LuckyCatClickInfoManager.saveViewGroupSize(LuckyCatAdScreenSizeUtils.getScreenWidth(context),
                        LuckyCatAdScreenSizeUtils.getScreenHeight(context))
                }

                if (event?.action == MotionEvent.ACTION_DOWN) {
                    LuckyCatClickInfoManager.saveClickDownCoordinate(dx + event.x.toInt(), dy + event.y.toInt())
                    startClickTime = System.currentTimeMillis()
                } else if (event?.action == MotionEvent.ACTION_UP) {
                    LuckyCatClickInfoManager.saveClickUpCoordinate(dx + event.x.toInt(), dy + event.y.toInt())
                    // A press held 200 ms or longer is not a click. Move events are ignored.
                    if (System.currentTimeMillis() - startClickTime < INTERVAL_CLICK_DOWN_AND_UP) {
                        callback()
                    }
                }

                // Not consuming the event leaves it to the view's own touch handling. If that does
                // not take the press, later events, including the release, do not reach this
                // listener.
                return false
            }
        })
    }
}
