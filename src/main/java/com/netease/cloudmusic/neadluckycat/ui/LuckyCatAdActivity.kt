package com.netease.cloudmusic.neadluckycat.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdActivityResultHelper

/**
 * Base of the ad screens: lays the content under a transparent status bar, and hands activity
 * results to LuckyCatAdActivityResultHelper (the deeplink fallback to the landing page).
 */
open class LuckyCatAdActivity : Activity() {

    protected fun transparentStatusBar(transparent: Boolean) {
        if (!transparent) {
            return
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!LuckyCatAdActivityResultHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
