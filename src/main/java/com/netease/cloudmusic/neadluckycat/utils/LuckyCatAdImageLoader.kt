/*
 * Wraps Glide for three kinds of loads into an ImageView: a remote image with a choice of crop,
 * blur and disk cache, a remote image with a memory-cache switch, and a local GIF resource that
 * never uses the disk cache. Each method first returns without loading when the view's context is
 * an Activity that is finishing or destroyed. It then builds one Glide request and adds a size
 * override only when both sizes are given. It attaches a listener that logs the result and
 * forwards success or failure to the optional LuckyCatAdImageLoadListener, then targets the view.
 * The blur is a private BitmapTransformation that scales the bitmap down and back up.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.app.Activity
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.cloudmusic.neadluckycat.inf.LuckyCatAdImageLoadListener

/**
 * 图片加载器
 */
internal object LuckyCatAdImageLoader {

    private const val TAG = "LuckyCatAdImageLoader"

    /**
     * 普通加载
     */
    fun load(imageView: ImageView,
             imageUrl: String,
             requestWidth: Int? = null,
             requestHeight: Int? = null,
             cacheInDisk: Boolean = true,
             isCover: Boolean = true,
             listener: LuckyCatAdImageLoadListener? = null,
             isBlur: Boolean = false) {
        val mContext = imageView.context
        // Glide rejects a destroyed Activity, so the load is dropped here and the listener gets no
        // call at all; any other context type goes straight through.
        if (mContext is Activity) {
            if (mContext.isFinishing || mContext.isDestroyed){
                return
            }
        }
        val builder = Glide.with(mContext).load(imageUrl)

        // Both sizes are needed; if only one is given it is ignored and Glide sizes the image from
        // the view.
        if (requestWidth != null && requestHeight != null) {
            builder.override(requestWidth, requestHeight)
        }

        // isCover picks centerCrop, which fills the view and cuts off the overflow; otherwise
        // fitCenter keeps the whole image inside the view.
        if (isCover) {
            builder.centerCrop()
        } else {
            builder.fitCenter()
        }
        if (isBlur) {
            // transform replaces the crop above, so the crop is given again before the blur
            builder.transform(if (isCover) CenterCrop() else FitCenter(), BlurTransformation())
        }
        // With cacheInDisk false, the disk cache is neither read nor written; the memory cache is
        // left as it was.
        if (!cacheInDisk) {
            builder.diskCacheStrategy(DiskCacheStrategy.NONE)
        }

        builder.listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        LuckyCatLogUtils.d(TAG, "loadNormal onResourceReady imageUrl = $imageUrl")
                        listener?.onSuccess(imageView, resource)
                        // Returning false lets Glide still set the drawable on the view; returning
                        // true would leave the view untouched after the callback.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        e?.logRootCauses(TAG)
                        LuckyCatLogUtils.w(TAG, "loadNormal onLoadFailed imageUrl = $imageUrl error = ${e?.message}")
                        listener?.onError(imageView)
                        // Returning false lets Glide go on with its own failure handling on the
                        // target; no error placeholder is set on this request.
                        return false
                    }
                })
                .into(imageView)
    }

    /**
     * 加载webp
     */
    fun loadWebp(imageView: ImageView,
                 imageUrl: String,
                 targetWidth: Int? = null,
                 targetHeight: Int? = null,
                 skipMemoryCache: Boolean = false,
                 luckyCatAdImageLoadListener: LuckyCatAdImageLoadListener? = null) {
        val mContext = imageView.context
        if (mContext is Activity) {
            if (mContext.isFinishing || mContext.isDestroyed) {
                return
            }
        }
        // Unlike load, this sets no crop and no disk strategy, so Glide's defaults apply.
        val builder = Glide.with(mContext).load(imageUrl)

        if (targetWidth != null && targetHeight != null) {
            builder.override(targetWidth, targetHeight)
        }
        // The flag is passed through as given, so the default false keeps normal memory caching.
        builder.skipMemoryCache(skipMemoryCache)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        LuckyCatLogUtils.d(TAG, "loadWebp onResourceReady imageUrl = $imageUrl")
                        luckyCatAdImageLoadListener?.onSuccess(imageView, resource)
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        e?.logRootCauses(TAG)
                        LuckyCatLogUtils.w(TAG, "loadWebp onLoadFailed imageUrl = $imageUrl error = ${e?.message}")
                        luckyCatAdImageLoadListener?.onError(imageView)
                        return false
                    }
                })
                .into(imageView)
    }

    /**
     * 加载本地Gif图
     */
    fun loadLocalGif(imageView: ImageView,
                     resourceId: Int,
                     targetWidth: Int? = null,
                     targetHeight: Int? = null,
                     skipMemoryCache: Boolean = false,
                     luckyCatAdImageLoadListener: LuckyCatAdImageLoadListener? = null) {
        val mContext = imageView.context
        if (mContext is Activity) {
            if (mContext.isFinishing || mContext.isDestroyed){
                return
            }
        }
        // asGif makes the request decode only GIF data, so the listener receives a GifDrawable; a
        // resource that is not a GIF ends in onLoadFailed.
        val builder = Glide.with(mContext)
                .asGif()
                .load(resourceId)

        if (targetWidth != null && targetHeight != null) {
            builder.override(targetWidth, targetHeight)
        }

        // The disk cache is always off for this local resource; only the memory cache is left to
        // the caller.
        builder.diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(skipMemoryCache)
                .listener(object : RequestListener<GifDrawable> {
                    override fun onResourceReady(resource: GifDrawable, model: Any, target: com.bumptech.glide.request.target.Target<GifDrawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        LuckyCatLogUtils.d(TAG, "loadLocalGif onResourceReady resourceId = $resourceId")
                        luckyCatAdImageLoadListener?.onSuccess(imageView, resource)
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                        e?.logRootCauses(TAG)
                        LuckyCatLogUtils.w(TAG, "loadLocalGif onLoadFailed resourceId = $resourceId error = ${e?.message}")
                        luckyCatAdImageLoadListener?.onError(imageView)
                        return false
                    }
                })
                .into(imageView)
    }

    /**
     * Blurs by scaling the bitmap down and back up with filtering.
     */
    private class BlurTransformation : BitmapTransformation() {

        /**
         * For example, a 400x240 bitmap shrinks to 50x30 with BLUR_SCALE 8 and is then stretched
         * back to 400x240, and filtering on both scalings smears detail into a blur. maxOf(1, ...)
         * stops a side shorter than 8 pixels from becoming 0. The result keeps the input's size
         * rather than outWidth and outHeight.
         */
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val small = Bitmap.createScaledBitmap(
                toTransform,
                maxOf(1, toTransform.width / BLUR_SCALE),
                maxOf(1, toTransform.height / BLUR_SCALE),
                true
            )
            return Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
        }

        /**
         * Glide builds cache keys for transformed results from these bytes, so a change to the
         * blur's output needs a new ID, or old cached blurs are reused.
         */
        override fun updateDiskCacheKey(messageDigest: java.security.MessageDigest) {
            messageDigest.update(ID.toByteArray())
        }

        /**
         * All instances are equal and share one hash because the transformation has no settings,
         * which lets requests share cache entries.
         */
        override fun equals(other: Any?): Boolean = other is BlurTransformation

        override fun hashCode(): Int = ID.hashCode()

        companion object {
            private const val ID = "com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdImageLoader.BlurTransformation"
            private const val BLUR_SCALE = 8
        }
    }
}
