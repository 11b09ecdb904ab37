/*
 * Waits for layout so the loader gets the cover view's real width and height, then passes a
 * CoverImageLoadListener that reports the result to the activity together with the videoCover
 * flag.
 */
package com.netease.cloudmusic.neadluckycat.ui

import android.view.ViewTreeObserver
import android.widget.ImageView
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdImageLoader

/**
 * 布局完成后按视图尺寸加载封面图
 */
class CoverImageLayoutListener(
    private val coverImage: ImageView,
    private val imageUrl: String,
    private val activity: LuckyCatAdRewardVideoLandScapeActivity,
    private val videoCover: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val vto = coverImage.viewTreeObserver
        if (vto?.isAlive == true) {
            val width = coverImage.width
            val height = coverImage.height
            LuckyCatAdImageLoader.load(
                coverImage,
                imageUrl,
                width,
                height,
                listener = CoverImageLoadListener(activity, videoCover)
            )
            // Unregistering here stops later layout passes from starting another load.
            vto.removeOnGlobalLayoutListener(this)
        }
    }
}
