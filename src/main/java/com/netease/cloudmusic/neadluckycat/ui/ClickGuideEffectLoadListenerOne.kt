/*
 * Receives the outcome of a click-guide effect image load and only writes a debug log line for
 * success or failure, tagged with the landscape reward-video activity's class name.
 */
package com.netease.cloudmusic.neadluckycat.ui

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.netease.cloudmusic.neadluckycat.inf.LuckyCatAdImageLoadListener
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils

internal class ClickGuideEffectLoadListenerOne : LuckyCatAdImageLoadListener {
    override fun onSuccess(imageView: ImageView?, resource: Drawable) {
        LuckyCatLogUtils.d("LuckyCatAdRewardVideoLandScapeActivity", "clickGuideEffect onSuccess")
    }

    override fun onError(imageView: ImageView?) {
        LuckyCatLogUtils.d("LuckyCatAdRewardVideoLandScapeActivity", "clickGuideEffect onError")
    }
}
