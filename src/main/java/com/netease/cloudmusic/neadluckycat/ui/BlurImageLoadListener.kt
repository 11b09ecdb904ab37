/*
 * Callback handed to the blurred-background load; both success and error return without using the
 * view or the drawable.
 */
package com.netease.cloudmusic.neadluckycat.ui

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.netease.cloudmusic.neadluckycat.inf.LuckyCatAdImageLoadListener

class BlurImageLoadListener : LuckyCatAdImageLoadListener {
    override fun onSuccess(imageView: ImageView?, resource: Drawable) {

    }

    override fun onError(imageView: ImageView?) {

    }
}
