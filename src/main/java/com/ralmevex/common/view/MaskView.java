/*
 * Draws a progress bar with rounded corners: a full track in one colour and, over it, a bar in the
 * theme colour that starts at the left edge and is offset percent of the view's width wide.
 * setOffset stores the percentage and asks for a redraw, and onDraw reads it on each pass.
 */
package com.ralmevex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telderex.micro.R;

public class MaskView extends View {

    public Paint paint ;
    public float offset = 0f;
    public int cornerRadius;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        // The colour and the corner radius are read once at construction, so later resource or
        // theme changes are not picked up.
        paint.setColor(getResources().getColor(R.color.micro_theme_primary_color));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.dialog_download_bg_radius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        // Clipping to the rounded rectangle gives both plain rectangles below its corners and
        // keeps an offset above 100 inside the view.
        canvas.clipPath(path);

        Paint paint2 = new Paint();
        paint2.setColor(getResources().getColor(R.color.float_choose_normal));
        paint2.setStyle(Paint.Style.FILL);
        paint2.setAntiAlias(true);
        paint2.setStrokeCap(Paint.Cap.ROUND);

        RectF rectLeft = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRect(rectLeft, paint2);
        // Offset is a percentage: a width of 300 and an offset of 40 give a bar 120 pixels wide,
        // and 100 fills the whole track.
        RectF rectF1 = new RectF(0, 0, getWidth()*offset/100, getHeight());
        canvas.drawRect(rectF1, paint);
    }

    /**
     * The value is not clamped; any float is stored and drawn.
     */
    public void setOffset(float offset) {
        this.offset = offset;
        invalidate();
    }
}
