/*
 * Draws a flat horizontal progress bar by hand: a colored line from the left padding to the
 * progress position, a point bitmap at that position, and a grey line for the rest, all on the
 * vertical center. onMeasure sets contentWidth, the drawable width between the paddings, and
 * onDraw scales it by getProgress()/getMax(). Before the first measure contentWidth is 0, so
 * everything collapses onto the left edge.
 */
package com.telderex.micro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.telderex.micro.R;
import com.telderex.micro.loading.LoadingStyle;

/**
 * description :进度条
 */
public class HorizontalProgressBar extends ProgressBar {

    public Context context;
    public Paint paint = new Paint();

    //# 进度值和原点的控制点
    public Bitmap pointBitmap;
    /**
     * Gap, split across both sides of the point, between the reached and remaining lines;
     * pointSize / 2 is integer division, and at 0 the two lines meet at the progress position.
     */
    public int pointSize = dp2px(0);

    //# 进度样式
    public int progressColor;
    public int progressStrokeWidth = dp2px(2);
    public int remainColor = 0xFFD3D6DA;
    public int remainStrokeWidth = dp2px(2);

    public int contentWidth;
    public boolean drawBitmapEnabled = true;

    // 转换dp
    public final int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }


    public HorizontalProgressBar(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The drawable must be a BitmapDrawable or this cast throws.
        pointBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_loading_point)).getBitmap();
        progressColor = LoadingStyle.getProgressColor(context);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.save();

        canvas.translate(getPaddingLeft(), getHeight() / 2);

        // Example: progress 40 of max 100 with contentWidth 300 gives a ratio of 0.4 and
        // progressPosX 120. A max of 0 makes the float division produce NaN or infinity, which the
        // int cast turns into 0 or Integer.MAX_VALUE, and the latter is clamped below.
        float radio = 1.0f * getProgress() / getMax();
        int progressPosX = (int) (contentWidth * radio);


        // Descent plus ascent of the default text paint is negative, so the bitmap's top edge sits
        // above the center line.
        float textHeight = (paint.descent() + paint.ascent());

        float endX = progressPosX + 0;
        float endY = 0;
        boolean isNeedUnReachedBar = true;
        // 若进度位置大于进度条的长度,则进度只到进度条末端
        if (endX > contentWidth) {
            endX = contentWidth - 0;
            isNeedUnReachedBar = false;
        }

        // draw progress bar
        float textRadio = endX - pointSize / 2;
        // Skips the reached line when its end is at or left of the start, as at progress 0.
        if (textRadio > 0) {
            paint.setColor(progressColor);
            paint.setStrokeWidth(progressStrokeWidth);
            canvas.drawLine(0, endY, textRadio, endY, paint);
        }
        if (drawBitmapEnabled) {
            canvas.drawBitmap(pointBitmap, endX, textHeight, paint);
        }

        if (isNeedUnReachedBar) {
            float start = endX + pointSize / 2 + 0;
            paint.setColor(remainColor);
            paint.setStrokeWidth(remainStrokeWidth);
            canvas.drawLine(start, endY, contentWidth, endY, paint);
        }
        canvas.restore();
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec,
                                       int heightMeasureSpec) {
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);

        int height;

        // 测量高度
        if (heightMode != MeasureSpec.EXACTLY) {
            // Without an exact height, the height is the padding plus the largest of the two
            // stroke widths and the default paint's text height, capped by the spec size under
            // AT_MOST.
            float textHeight = (paint.descent() - paint.ascent());
            height = (int) (getPaddingTop() + getPaddingBottom()
                    + Math.max(Math.max(progressStrokeWidth, remainStrokeWidth), Math.abs(textHeight)));
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightVal);
            }
        } else {
            height = heightVal; // exactly
        }

        // Width always comes from the spec size, even when the mode is unspecified.
        setMeasuredDimension(widthVal, height);

        //获取控件真正的宽度
        contentWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }


    public void setIfDrawBitmap(boolean drawBitmap) {
        drawBitmapEnabled = drawBitmap;
    }
}
