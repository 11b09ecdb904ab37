/*
 * Wraps a RelativeLayout's drawing with a LuckyCatAdRoundedViewHelper. The helper is first parsed
 * from the XML attributes and can later be replaced from code through setRadius. onDraw hands the
 * canvas to whichever helper is current before the layout draws itself.
 */
package com.netease.cloudmusic.neadluckycat.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdRoundedViewHelper

/**
 * desc  ：支持裁切圆角的RelativeLayout
 */
class LuckyCatAdRoundedRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var mRoundedViewHelper: LuckyCatAdRoundedViewHelper? = null
    private var radius = 0
    init {
        mRoundedViewHelper = LuckyCatAdRoundedViewHelper.onParseStyledAttributes(this,context, attrs)
    }
    /**
     * A positive radius builds a new helper with that radius and enables it, replacing the one
     * parsed from XML. Zero or a negative value keeps the current helper, sets its radius field
     * and disables it. invalidateOutline then makes the view rebuild its outline.
     */
    fun setRadius(radius: Int) {
        this.radius = radius
        mRoundedViewHelper?.radius = radius
        if (this.radius > 0) {
            enableRounded(true)
        } else {
            enableRounded(false)
        }
        invalidateOutline()
    }

    private fun enableRounded(enable: Boolean) {
        if (enable) {
            if (this.radius > 0) {
                mRoundedViewHelper = LuckyCatAdRoundedViewHelper(this, radius)
                mRoundedViewHelper?.enableRoundedView(this)
            }
        } else {
            mRoundedViewHelper?.disableRoundedView(this)
        }
    }

    override fun onDraw(canvas: Canvas) {
        mRoundedViewHelper?.onDraw(canvas)

        super.onDraw(canvas)
    }
}
