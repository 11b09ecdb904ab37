/*
 * Defers loading a cover image until the cover ImageView has been laid out, so its real width and
 * height can be used as the requested size. The load result then drives the reward video activity:
 * success resets it to normal and picks the display state, and failure marks it failed only for
 * image ads. The listener unregisters itself right after starting the load.
 */
package com.netease.cloudmusic.neadluckycat.ui

import android.graphics.drawable.Drawable
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.netease.cloudmusic.neadluckycat.inf.LuckyCatAdImageLoadListener
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdImageLoader

class CoverGlobalLayoutListener(
    private val coverImage: ImageView,
    private val imageUrl: String,
    private val activity: LuckyCatAdRewardVideoPortraitActivity,
    private val videoCover: Boolean,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Only a live observer can start the load and remove the listener; otherwise this pass
        // does nothing.
        coverImage.viewTreeObserver?.apply {
            if (isAlive) {
                LuckyCatAdImageLoader.load(
                    imageView = coverImage,
                    imageUrl = imageUrl,
                    requestWidth = coverImage.width,
                    requestHeight = coverImage.height,
                    cacheInDisk = false,
                    isCover = true,
                    object : LuckyCatAdImageLoadListener {
                        override fun onSuccess(
                            imageView: ImageView?,
                            resource: Drawable
                        ) {
                            activity.stateNormal()
                            // The flag picks the state: true gives the video-cover state, false
                            // the ad-image state.
                            activity.mState = if (videoCover) {
                                LuckyCatAdRewardVideoPortraitActivity.StateDisplayAdVideoCover()
                            } else {
                                LuckyCatAdRewardVideoPortraitActivity.StateDisplayAdImage()
                            }
                        }

                        override fun onError(imageView: ImageView?) {
                            // A failed cover on a video ad is ignored, leaving the activity's
                            // state unchanged.
                            if (!videoCover) {
                                activity.stateFail()
                            }
                        }
                    }
                )
                // Removing the listener here stops later layout passes from starting duplicate
                // loads.
                removeOnGlobalLayoutListener(this@CoverGlobalLayoutListener)
            }
        }
    }
}
