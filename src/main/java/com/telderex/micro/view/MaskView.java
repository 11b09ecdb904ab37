/*
 * Draws the download progress backdrop for the floating button. The view is clipped to a rounded
 * rectangle, filled with a background color, and then filled from the left edge with the theme
 * color over offset percent of its width. setOffset stores the percentage and invalidates, so the
 * next onDraw repaints.
 */
package com.telderex.micro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telderex.micro.R;

/**
 * description : 悬浮窗下载进度
 */
public class MaskView extends View {

    public int radius;
    public Paint paint;
    /**
     * Percent of the width, 0 to 100, and not clamped; the clip keeps any overflow inside the
     * view. Example: a width of 200 with offset 25 fills 50 px.
     */
    public float offset = 0;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        RectF rect = new RectF();

        initPaint();

    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.micro_theme_primary_color)); // 设置进度的颜色
        paint.setStyle(Paint.Style.FILL); // 设置实心填充
        paint.setAntiAlias(true);    // 消除锯齿
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Corner radius used for both the x and the y radius of the clip path.
        radius = getResources().getDimensionPixelSize(R.dimen.float_button_bg_radius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);

        Paint bgPaint = new Paint();
        bgPaint.setColor(getResources().getColor(R.color.float_choose_normal)); // 设置背景的颜色
        bgPaint.setStyle(Paint.Style.FILL); // 设置实心填充
        bgPaint.setAntiAlias(true);    // 消除锯齿
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        RectF bg = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRect(bg, bgPaint);

        // Drawn after the background, so the filled part covers it from the left edge.
        RectF progressRect = new RectF(0, 0, (getWidth() * offset / 100), getHeight());
        canvas.drawRect(progressRect, paint);


    }

    public void setOffset(float offset) {
        this.offset = offset;
        invalidate();
    }
}
