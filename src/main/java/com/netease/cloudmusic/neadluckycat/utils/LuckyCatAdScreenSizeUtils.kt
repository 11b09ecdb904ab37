/*
 * Measures the screen in pixels, both as the app's resource display metrics and as the full
 * display. Full-size lookups take one of three routes. The default display's real metrics are used
 * below Android R, when isHarmonyOS reports true, or when the context is null. On R and later, the
 * largest window bounds of an Activity unwrapped from the context are used. If no Activity is
 * found, resource metrics are used. isFullScreen compares the full height with the resource width
 * to pick out tall screens.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.annotation.RequiresApi

internal object LuckyCatAdScreenSizeUtils {
    const val HARMONY_OS = "harmony"

    fun getScreenWidth(context: Context?): Int {
        return context?.resources?.displayMetrics?.widthPixels ?: 0
    }

    fun getScreenHeight(context: Context?): Int {
        return context?.resources?.displayMetrics?.heightPixels ?: 0
    }

    private fun getScreenWidthWithCheckFullScreen(context: Context?): Int {
        return if (isFullScreen(context)) {
            getFullScreenWidth()
        } else {
            getFullScreenWidth(context)
        }
    }

    fun getScreenHeightWithCheckFullScreen(context: Context?): Int {
        return if (isFullScreen(context)) {
            getFullScreenHeight(context)
        } else {
            getScreenHeight(context)
        }
    }

    fun isFullScreen(context: Context?): Boolean {
        return isFullScreen(context, 1.8f)
    }

    /**
     * A 1080-pixel width with 2340 full-height pixels gives 2.17 and counts as full screen at the
     * default 1.8. A 1080 by 1920 screen gives 1.78 and does not. A zero width returns false
     * before dividing.
     */
    fun isFullScreen(context: Context?, target: Float): Boolean {
        val widthPixels = getScreenWidth(context)
        if (widthPixels == 0) {
            return false
        }
        val heightPixels = getFullScreenHeight(context)
        return heightPixels.toFloat() / widthPixels > target
    }

    fun getFullScreenWidth(): Int {
        return getFullScreenWidth(null)
    }

    fun getFullScreenWidth(context: Context?): Int {
        if (isHarmonyOS()) {
            return getFullScreenWidthBelowR(context)
        }

        // A null context always ends at the real-metrics route, which gives 0 for it.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getScreenWidthAboveR(context)
        }

        return getFullScreenWidthBelowR(context)
    }

    /**
     * A fresh DisplayMetrics has zero fields, so a null context or a missing window manager gives
     * 0.
     */
    fun getFullScreenWidthBelowR(context: Context?): Int {
        val outMetrics = DisplayMetrics()
        val wm = context?.getSystemService(Context.WINDOW_SERVICE)
        (wm as? WindowManager)?.defaultDisplay?.getRealMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun getScreenWidthAboveR(context: Context): Int{
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val activity = context.toActivity()
            activity?.let {
                return it.windowManager.maximumWindowMetrics.bounds.width()
            } ?: let {
                return getScreenWidthBelowR(context)
            }
        }else{
            return getScreenWidth(context)
        }
    }

    private fun getScreenWidthBelowR(context: Context): Int {
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        return displayMetrics.widthPixels
    }

    fun getFullScreenHeight(context: Context?): Int {
        if (isHarmonyOS()) {
            return getFullScreenHeightBelowR(context)
        }

        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getFullScreenHeightAboveR(context)
        }

        return getFullScreenHeightBelowR(context)
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun getFullScreenHeightAboveR(context: Context): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val activity: Activity? = context.toActivity()
            activity?.let {
                return it.windowManager.maximumWindowMetrics.bounds.height()
            } ?: let{
                return getFullScreenHeightBelowR(context)
            }
        }else{
            return getScreenHeight(context)
        }
    }

    private fun getFullScreenHeightBelowR(context: Context?): Int{
        val outMetrics = DisplayMetrics()
        val wm = context?.getSystemService(Context.WINDOW_SERVICE)
        (wm as? WindowManager)?.defaultDisplay?.getRealMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /**
     * Walks the ContextWrapper chain through baseContext; an application or other non-Activity
     * context ends with null.
     */
    private fun Context.toActivity(): Activity? {
        var context: Context? = this
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * Loads a vendor build class by reflection and compares its reported OS brand with HARMONY_OS.
     * Any failure, such as the class being absent, returns false. The lookup is repeated on every
     * call.
     */
    fun isHarmonyOS(): Boolean {
        return try {
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
            HARMONY_OS == osBrand
        } catch (e: Throwable) {
            false
        }
    }
}
