/*
 * Turns the cover load result into activity state: success restores the normal view and records
 * whether a video cover or a plain ad image is shown; failure marks the activity failed only for a
 * non-video cover.
 */
package com.netease.cloudmusic.neadluckycat.ui

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.netease.cloudmusic.neadluckycat.inf.LuckyCatAdImageLoadListener

class CoverImageLoadListener(
    private val activity: LuckyCatAdRewardVideoLandScapeActivity,
    private val videoCover: Boolean
) : LuckyCatAdImageLoadListener {

    override fun onSuccess(imageView: ImageView?, resource: Drawable) {
        activity.stateNormal()
        activity.mState =
            if (videoCover) LuckyCatAdRewardVideoLandScapeActivity.StateDisplayAdVideoCover()
            else LuckyCatAdRewardVideoLandScapeActivity.StateDisplayAdImage()
    }

    override fun onError(imageView: ImageView?) {
        if (!videoCover) {
            activity.stateFail()
        }
    }
}
