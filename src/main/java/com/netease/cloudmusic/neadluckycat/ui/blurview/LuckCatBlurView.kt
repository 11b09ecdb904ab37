package com.netease.cloudmusic.neadluckycat.ui.blurview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netease.cloudmusic.neadluckycat.R
import kotlin.math.max

/**
 * Shows the view it is set up with, blurred, under an overlay colour (attribute lcBlurOverlayColor).
 * The blur draws that view into a bitmap scaled down by the blur radius and draws it back scaled up
 * with filtering.
 */
class LuckCatBlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var overlayColor = Color.TRANSPARENT
    private var blurRadius = 16f
    private var blurTarget: ViewGroup? = null
    private var drawingTarget = false
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.LuckCatBlurView, defStyleAttr, 0)
        overlayColor = a.getColor(R.styleable.LuckCatBlurView_lcBlurOverlayColor, Color.TRANSPARENT)
        a.recycle()
        setWillNotDraw(false)
    }

    fun setupWith(target: ViewGroup): LuckCatBlurView {
        blurTarget = target
        invalidate()
        return this
    }

    fun setBlurRadius(radius: Float): LuckCatBlurView {
        blurRadius = max(1f, radius)
        invalidate()
        return this
    }

    override fun draw(canvas: Canvas) {
        // The target may hold this view: while it draws into the bitmap, this view draws nothing.
        if (drawingTarget) {
            return
        }
        val target = blurTarget
        if (target != null && width > 0 && height > 0 && target.width > 0 && target.height > 0) {
            val scale = 1f / max(1f, blurRadius / 4f)
            val bitmap = Bitmap.createBitmap(
                max(1, (target.width * scale).toInt()),
                max(1, (target.height * scale).toInt()),
                Bitmap.Config.ARGB_8888
            )
            val bitmapCanvas = Canvas(bitmap)
            bitmapCanvas.scale(bitmap.width / target.width.toFloat(), bitmap.height / target.height.toFloat())
            drawingTarget = true
            try {
                target.draw(bitmapCanvas)
            } finally {
                drawingTarget = false
            }
            canvas.drawBitmap(bitmap, null, Rect(0, 0, width, height), paint)
            bitmap.recycle()
        }
        canvas.drawColor(overlayColor)
        super.draw(canvas)
    }
}
