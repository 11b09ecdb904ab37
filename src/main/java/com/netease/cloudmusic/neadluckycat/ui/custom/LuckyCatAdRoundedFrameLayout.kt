/*
 * Wraps a FrameLayout's drawing with a LuckyCatAdRoundedViewHelper, which is built from the XML
 * attributes when the layout is constructed. onDraw hands the canvas to the helper before the
 * layout draws itself, so whatever the helper sets on the canvas is already in place for the
 * layout's own content.
 */
package com.netease.cloudmusic.neadluckycat.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdRoundedViewHelper

/**
 * desc：支持裁切圆角的直接继承于FrameLayout的控件
 */
class LuckyCatAdRoundedFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mRoundedViewHelper: LuckyCatAdRoundedViewHelper? = null

    init {
        mRoundedViewHelper = LuckyCatAdRoundedViewHelper.onParseStyledAttributes(this,context, attrs)
    }

    override fun onDraw(canvas: Canvas) {
        mRoundedViewHelper?.onDraw(canvas)

        super.onDraw(canvas)
    }

}
