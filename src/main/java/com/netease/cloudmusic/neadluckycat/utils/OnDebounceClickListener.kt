/*
 * Wraps a click listener and drops clicks on a view that arrive within 500 ms of that view's last
 * accepted click, keeping that time in a view tag; null views pass straight through.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.os.SystemClock
import android.view.View
import android.view.View.OnClickListener
import com.netease.cloudmusic.neadluckycat.R

class OnDebounceClickListener(private val wrapper: OnClickListener) : OnClickListener {

  override fun onClick(v: View?) {
    if (v == null) {
      wrapper.onClick(v)
      return
    }
    val lastClickTime = v.getTag(R.id.nelc_ad_last_click_time) as? Long ?: 0L
    val currentClickTime = SystemClock.elapsedRealtime()

    // A missing tag reads as 0, and only accepted clicks refresh it, so clicks at 1000, 1300 and
    // 1600 ms run, drop and run.
    if (currentClickTime - lastClickTime > CLICK_INTERVAL) {
      v.setTag(R.id.nelc_ad_last_click_time, currentClickTime)
      wrapper.onClick(v)
    }
  }

  companion object {
    private const val CLICK_INTERVAL = 500L
  }
}
