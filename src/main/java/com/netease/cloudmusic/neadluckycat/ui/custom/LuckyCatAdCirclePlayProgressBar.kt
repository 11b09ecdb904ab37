/*
 * ImageView that draws a progress arc over its image, starting at twelve o'clock and sweeping
 * clockwise by progress/max of a full circle. The progress setter and reset recompute mAngle and
 * invalidate, and onDraw only reads mAngle. The arc bounds are computed only in onSizeChanged, so
 * setFactor and setStrokeWidthAndColor must be called before layout to affect them.
 */
package com.netease.cloudmusic.neadluckycat.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

import com.netease.cloudmusic.neadluckycat.R

class LuckyCatAdCirclePlayProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {

    private val mRectF: RectF = RectF()
    private val mPaint: Paint
    private var mStrokeWidth: Int = 0
    /**
     * Becomes true after setStrokeWidthAndColor and selects the stroke-inset bounds in
     * onSizeChanged.
     */
    private var mDefault: Boolean = false

    /**
     * 最大进度
     */
    var max: Int = 0

    /**
     * 当前进度
     */
    private var mProgress: Int = 0
    /**
     * 当前角度
     */
    private var mAngle: Float = 0.toFloat()

    // 弧形左上角位置、弧形尺寸相对于控件宽度的比例
    private var START_POSITION_FACTOR = 0.11347517f
    /**
     * The inset plus the size, with the inset on both sides, add up to 1, which centers the arc:
     * for width 141, left is 16 and the size is 109.
     */
    private var SEEK_BAR_RANGE_SIZE_FACTOR = 0.77304965f

    /**
     * Setting max does not recompute the angle. Because equal values are skipped here, call
     * calculateAngle after changing max.
     */
    var progress: Int
        get() = mProgress
        set(progress) {
            if (progress == mProgress) {
                return
            }
            mProgress = progress
            calculateAngle()
            invalidate()
        }

    /**
     * 外部设置因子
     */
    fun setFactor() {
        // Same centered split, 1/6 + 2/3 + 1/6; there is no redraw, so these apply at the next
        // size change.
        START_POSITION_FACTOR = 0.16666667f
        SEEK_BAR_RANGE_SIZE_FACTOR = 0.6666667f
    }

    init {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.color = Color.WHITE
        // Default stroke width, used until setStrokeWidthAndColor overrides it.
        mPaint.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.nelc_ad_circle_seek_bar_width).toFloat()
    }

    fun setStrokeWidthAndColor(strokeWidth: Int, color: Int) {
        mPaint.color = color
        mPaint.strokeWidth = strokeWidth.toFloat()
        mDefault = true
        mStrokeWidth = strokeWidth
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (mDefault) {
            // Insets the arc by half the stroke so it is not clipped: for width 100 and stroke 8,
            // the arc spans 4 to 96.
            mRectF.set(mStrokeWidth / 2f, mStrokeWidth / 2f, w - mStrokeWidth / 2f, h - mStrokeWidth / 2f)
        } else {
            // Both the offset and the size derive from the width, so the arc box is square even
            // when the height differs.
            val left = w * START_POSITION_FACTOR
            val top = w * START_POSITION_FACTOR
            mRectF.set(left, top, left + w * SEEK_BAR_RANGE_SIZE_FACTOR, top + w * SEEK_BAR_RANGE_SIZE_FACTOR)
        }
    }

    /**
     * Writes the field directly, so the redraw happens even when progress is already 0.
     */
    fun reset() {
        mProgress = 0
        calculateAngle()
        invalidate()
    }

    fun calculateAngle() {
        // Guards against division by zero; for example, progress 30 with max 120 gives 90 degrees.
        mAngle = if (max == 0) 0f else (mProgress * 1.0f / max * 360).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // An angle of -90 starts at the top. useCenter false draws only the stroked arc, with no
        // wedge.
        canvas.drawArc(mRectF, -90f, mAngle, false, mPaint)
    }
}
