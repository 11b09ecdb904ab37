package com.netease.cloudmusic.neadluckycat.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.neadluckycat.imageloader.glide.Glide
import com.netease.cloudmusic.neadluckycat.imageloader.glide.load.DataSource
import com.netease.cloudmusic.neadluckycat.imageloader.glide.load.engine.DiskCacheStrategy
import com.netease.cloudmusic.neadluckycat.imageloader.glide.load.engine.GlideException
import com.netease.cloudmusic.neadluckycat.imageloader.glide.load.resource.gif.GifDrawable
import com.netease.cloudmusic.neadluckycat.imageloader.glide.request.RequestListener
import com.netease.cloudmusic.neadluckycat.imageloader.glide.request.target.Target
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
             targetWidth: Int? = null,
             targetHeight: Int? = null,
             centerCrop: Boolean = true,
             skipMemoryCache: Boolean = false,
             luckyCatAdImageLoadListener: LuckyCatAdImageLoadListener? = null) {
        val mContext = imageView.context
        // Nothing loads for a finishing or destroyed activity, and neither onSuccess nor onError
        // is called, so callers must not wait on the listener.
        if (mContext is FragmentActivity) {
            if (mContext.isFinishing || mContext.isDestroyed){
                return
            }
        }
        val builder = Glide.with(mContext).load(imageUrl)

        // The size override applies only when both dimensions are given; passing just one is
        // ignored.
        if (targetWidth != null && targetHeight != null) {
            builder.override(targetWidth, targetHeight)
        }

        if (centerCrop) {
            builder.centerCrop()
        } else {
            builder.fitCenter()
        }

        // Returning false from both callbacks lets Glide still set the result, or the error
        // placeholder, on the ImageView; the listener only observes.
        builder.skipMemoryCache(skipMemoryCache)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        LuckyCatLogUtils.d(TAG, "loadNormal onResourceReady imageUrl = $imageUrl")
                        luckyCatAdImageLoadListener?.onSuccess(imageView, resource)
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        // Writes every underlying cause under TAG before the one-line summary
                        // below.
                        e?.logRootCauses(TAG)
                        LuckyCatLogUtils.w(TAG, "loadNormal onLoadFailed imageUrl = $imageUrl error = ${e?.message}")
                        luckyCatAdImageLoadListener?.onError(imageView)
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
        if (mContext is FragmentActivity) {
            if (mContext.isFinishing || mContext.isDestroyed) {
                return
            }
        }
        // Unlike load, no centerCrop or fitCenter is applied here, so the view's own scaling
        // decides the layout.
        val builder = Glide.with(mContext).load(imageUrl)

        if (targetWidth != null && targetHeight != null) {
            builder.override(targetWidth, targetHeight)
        }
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
        if (mContext is FragmentActivity) {
            if (mContext.isFinishing || mContext.isDestroyed){
                return
            }
        }
        // asGif makes the listener receive a GifDrawable; a resource that is not a GIF ends in
        // onLoadFailed.
        val builder = Glide.with(mContext)
                .asGif()
                .load(resourceId)

        if (targetWidth != null && targetHeight != null) {
            builder.override(targetWidth, targetHeight)
        }

        // Nothing from this load goes to the disk cache; only memory caching follows
        // skipMemoryCache.
        builder.diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(skipMemoryCache)
                .listener(object : RequestListener<GifDrawable> {
                    override fun onResourceReady(resource: GifDrawable, model: Any, target: com.netease.cloudmusic.neadluckycat.imageloader.glide.request.target.Target<GifDrawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        LuckyCatLogUtils.d(TAG, "loadLocalGif onResourceReady resourceId = $resourceId")
                        luckyCatAdImageLoadListener?.onSuccess(imageView, resource)
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: com.netease.cloudmusic.neadluckycat.imageloader.glide.request.target.Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                        e?.logRootCauses(TAG)
                        LuckyCatLogUtils.w(TAG, "loadLocalGif onLoadFailed resourceId = $resourceId error = ${e?.message}")
                        luckyCatAdImageLoadListener?.onError(imageView)
                        return false
                    }
                })
                .into(imageView)
    }
}
