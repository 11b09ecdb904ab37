/*
 * Rounds a View's corners, either through an outline clip on Lollipop and later or through a
 * canvas clip path that the view's onDraw must apply. The constructor turns rounding on at once.
 * enableRoundedView and disableRoundedView toggle it, and both ask needClipPath which route to set
 * up or undo. An optional four-entry config picks corners in the order top-left, top-right,
 * bottom-left, bottom-right. The companion builds helpers from a radius or from styled attributes.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

import com.netease.cloudmusic.neadluckycat.R

/**
 * A radius of 0 falls back to Radius, which is four dp rounded to pixels. A config of any length
 * other than four is treated as absent.
 */
internal class LuckyCatAdRoundedViewHelper @JvmOverloads constructor(view: View, radius: Int = Radius, config: BooleanArray? = null) {

    private val mConfig:BooleanArray? = config
    var radius = if (radius == 0) Radius else radius
    private val path = Path()
    private val mRectF = RectF()
    /**
     * Makes enable and disable each take effect once per toggle; while false, onDraw clips
     * nothing.
     */
    private var mEnabled = false
    private var mLayerType = View.LAYER_TYPE_NONE

    init {
        enableRoundedView(view)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun enableRoundedView(view: View) {
        if (mEnabled) {
            return
        }
        mEnabled = true

        if (!needClipPath()) {
            // The outline gives all four corners the same radius and is computed from the view's
            // current size each time it is requested.
            view.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        0, 0, view.width,
                        view.height, radius.toFloat()
                    )
                }
            }
            view.clipToOutline = true
        } else {
            // Canvas.clipPath is not supported under hardware acceleration before API 18, so on
            // API 11 to 17 the view is switched to a software layer, and its old layer type is
            // kept for disableRoundedView.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
            ) {
                mLayerType = view.layerType
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
        }
    }

    // A clip path is only needed below Lollipop or when just some of the corners are rounded
    private fun needClipPath():Boolean{
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true
        }
        if (mConfig == null || mConfig?.size != USE_SIZE) {
            return false
        }
        if (!mConfig!![0] && !mConfig!![1] && !mConfig!![2] && !mConfig!![3]) {
            return false
        }
        return true
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun disableRoundedView(view: View) {
        if (!mEnabled) {
            return
        }
        mEnabled = false

        if (!needClipPath()) {
            view.outlineProvider = ViewOutlineProvider.BACKGROUND
            view.clipToOutline = false
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
            ) {
                view.setLayerType(mLayerType, null)
            }
        }
    }

    /**
     * Must run before the view draws its content, because a clip only affects drawing issued after
     * it; this method neither saves nor restores the canvas.
     */
    fun onDraw(canvas: Canvas) {
        if (!mEnabled) return
        if (needClipPath() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRectF[0f, 0f, canvas.width.toFloat()] = canvas.height.toFloat()

            if(mConfig != null &&  mConfig?.size == USE_SIZE){
                drawFuckingRadius(canvas,path, mConfig as BooleanArray,radius)
            } else {
                path.reset()
                path.addRoundRect(mRectF, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
            }

            canvas.clipPath(path)
        }
    }

    /**
     * Builds a clockwise outline: top edge, then top-right, bottom-right, bottom-left and top-left
     * corners. Each rounded corner is an arc inscribed in a radius-by-radius square at that
     * corner, and each unrounded corner is a line to the canvas corner. For a 200x100 canvas,
     * radius 10 and config [true,false,false,true]: moveTo(10,0), lineTo(200,0), arc in
     * (190,90,200,100) from 0° for 90°, lineTo(0,100), arc in (0,0,10,10) from 180° for 90°, then
     * close.
     */
    private fun drawFuckingRadius(canvas : Canvas, path : Path, config: BooleanArray, radius : Int){
        path.reset()
        if(config[0]){
            path.moveTo(radius.toFloat(),0f)
        } else {
            path.moveTo(0f,0f)
        }

        if(config[1]){
            path.arcTo((canvas.width - radius).toFloat(),0f, canvas.width.toFloat(), radius.toFloat(),270f,90f,false)
        } else {
            path.lineTo(canvas.width.toFloat(), 0f)
        }

        if(config[3]) {
            path.arcTo((canvas.width - radius).toFloat(),(canvas.height - radius).toFloat(), canvas.width.toFloat(), canvas.height.toFloat(),0f,90f,false)
        } else {
            path.lineTo(canvas.width.toFloat(), canvas.height.toFloat())
        }

        if(config[2]){
            path.arcTo(0f,(canvas.height - radius).toFloat(), radius.toFloat(), canvas.height.toFloat(),90f,90f,false)
        } else {
            path.lineTo(0f,canvas.height.toFloat())
        }
        if(config[0]) {
            path.arcTo(0f,0f,radius.toFloat(), radius.toFloat(),180f,90f,false)
        } else {
            path.lineTo(0f,0f)
        }
        path.close()
    }

    companion object {
        private const val USE_SIZE = 4
        private val Radius = 4.dp()
        fun setRadius(radius: Int, view: View): LuckyCatAdRoundedViewHelper? {
            if (radius > 0) {
                return LuckyCatAdRoundedViewHelper(view, radius)
            }
            return null
        }

        fun onParseStyledAttributes(view:View, context: Context, attrs: AttributeSet?): LuckyCatAdRoundedViewHelper? {
            val attr = context.obtainStyledAttributes(attrs, R.styleable.LuckCatADRoundedCorner, 0, 0)
            val radius = attr.getDimensionPixelSize(R.styleable.LuckCatADRoundedCorner_lcAdRoundedCorner, 0)
            val enableTopLeft = attr.getBoolean(R.styleable.LuckCatADRoundedCorner_lcAdEnableTopLeft, true)
            val enableTopRight = attr.getBoolean(R.styleable.LuckCatADRoundedCorner_lcAdEnableTopRight, true)
            val enableBottomLeft = attr.getBoolean(R.styleable.LuckCatADRoundedCorner_lcAdEnableBottomLeft, true)
            val enableBottomRight = attr.getBoolean(R.styleable.LuckCatADRoundedCorner_lcAdEnableBottomRight, true)
            var config : BooleanArray? = null
            // A config is created only when some corner is turned off; with all four on, null
            // sends the helper down the outline route for every corner.
            if(!(enableTopLeft && enableTopRight && enableBottomLeft && enableBottomRight)){
                config = booleanArrayOf(enableTopLeft, enableTopRight, enableBottomLeft, enableBottomRight)
            }
            // No helper is built unless the attribute gives a positive pixel size, and the
            // TypedArray is recycled in both cases.
            val rv = if(radius > 0) LuckyCatAdRoundedViewHelper(view,radius,config) else null
            attr.recycle()
            return rv
        }
    }

}
