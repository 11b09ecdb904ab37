/*
 * Once the image view is laid out, loads the URL into it blurred at the view's measured size, then
 * unregisters so the load starts only once.
 */
package com.netease.cloudmusic.neadluckycat.ui

import android.view.ViewTreeObserver
import android.widget.ImageView
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdImageLoader

/**
 * 设置背景模糊效果
 */
class BlurImageLayoutListener(
    private val blurImage: ImageView,
    private val imageUrl: String
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val vto = blurImage.viewTreeObserver
        if (vto?.isAlive == true) {
            val width = blurImage.width
            val height = blurImage.height
            LuckyCatAdImageLoader.load(
                blurImage,
                imageUrl,
                width,
                height,
                isBlur = true,
                listener = BlurImageLoadListener()
            )
            // Skipped when the observer is not alive, in which case the listener stays registered.
            vto.removeOnGlobalLayoutListener(this)
        }
    }
}
