/*
 * Converts between dp and pixels using the app's display metrics, or the system's when no app
 * context is attached. Also builds rounded-rectangle drawables and debounced click listeners for
 * views.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt

private const val DEBOUNCE_INTERVAL = 500L
internal fun Int.dp(): Int = toFloat().dp()

internal fun Int.dpF(): Float = toFloat().dpF()

/**
 * Rounds to the nearest pixel: 3 dp at density 2.75 is 8.25 plus 0.5, truncated to 8.
 */
internal fun Float.dp(): Int =
    ( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,this,displayMetrics) + 0.5F).toInt()

internal fun Float.dpF(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,this,displayMetrics)

internal fun Int.pxToDp() : Int = toFloat().pxToDp()

internal fun Int.pxToDpF() : Float = toFloat().pxToDpF()

/**
 * Truncates toward zero: 11 px at density 2.75 is 4.0 dp, and 10 px gives 3.
 */
internal fun Float.pxToDp() : Int = (this / displayMetrics.density).toInt()

internal fun Float.pxToDpF() : Float = this / displayMetrics.density

internal val displayMetrics : DisplayMetrics
    get() = LuckyCatContext.getAppContext()?.resources?.displayMetrics?: Resources.getSystem().displayMetrics

@JvmName("dpOf")
internal fun dp(value: Int): Int = value.dp()

@JvmName("pxToDpOf")
internal fun pxToDp(px: Int): Int = px.pxToDp()

@JvmName("displayMetricsOrNull")
internal fun getDisplayMetrics(): DisplayMetrics? = displayMetrics

internal fun createRoundCornerDrawable(
    @ColorInt solidColor: Int,
    cornerRadius: Int,
    @ColorInt vararg colors: Int
): GradientDrawable {
    // When any gradient colors are given, solidColor is ignored and the colors run top to bottom.
    val drawable = if (colors.isNotEmpty()) {
        GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
    } else {
        GradientDrawable().apply { setColor(solidColor) }
    }

    drawable.shape = GradientDrawable.RECTANGLE
    drawable.cornerRadius = cornerRadius.toFloat()
    return drawable
}

/**
 * 放置快速点击情况
 */
internal fun View.setOnDebounceClickListener(onClickListener : View.OnClickListener?){
    // A null listener clears any existing click listener.
    onClickListener?.let {
        setOnClickListener(OnDebounceClickListener(it))
    } ?: let {
        setOnClickListener(null)
    }
}
