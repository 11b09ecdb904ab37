/*
 * Logs whether a click-guide image finished loading, writing one debug line under the portrait
 * activity's tag on success or on error, without touching the view or the drawable.
 */
package com.netease.cloudmusic.neadluckycat.ui

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.netease.cloudmusic.neadluckycat.inf.LuckyCatAdImageLoadListener
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils

class ClickGuideImageListenerA: LuckyCatAdImageLoadListener {
    override fun onSuccess(imageView: ImageView?, resource: Drawable) {
        LuckyCatLogUtils.d("LuckyCatAdRewardVideoPortraitActivity", "clickGuideEffect onSuccess")
    }

    override fun onError(imageView: ImageView?) {
        LuckyCatLogUtils.d("LuckyCatAdRewardVideoPortraitActivity", "clickGuideEffect onError")
    }
}
