package com.netease.cloudmusic.neadluckycat.inf

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Told how an image load ended. The loader calls onSuccess or onError; by default these hand on to
 * onLoadSuccess and onLoadFailed, the form that listeners which need no view or drawable implement.
 */
interface LuckyCatAdImageLoadListener {

    fun onSuccess(imageView: ImageView?, resource: Drawable) {
        onLoadSuccess()
    }

    fun onError(imageView: ImageView?) {
        onLoadFailed()
    }

    fun onLoadSuccess() {}

    fun onLoadFailed() {}
}
