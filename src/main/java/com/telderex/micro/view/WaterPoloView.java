/*
 * Draws a round water gauge: an optional circle background, two overlaid sine waves that fill the
 * circle up to a level set by progress, and an optional centered percentage text. onMeasure forces
 * a square of the smaller spec size and derives the radius, the wave lift and the text metrics
 * from it. setProgress clamps to 0 to 100 and recomputes the lift. With isAutoMove set, a Timer
 * runs WaterPoloTimerTask every second from construction until stopTimer cancels it.
 */
package com.telderex.micro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.telderex.micro.R;
import com.telderex.micro.waterpolo.WaterPoloTimerTask;

import java.util.Timer;

public class WaterPoloView extends View {
    public Paint paint;
    public float radius;
    public float progress; //百分比
    public float phase;    //正弦函数初相
    public Timer timer;
    public int waveOffset = 0; //进度偏移
    public boolean autoMove;   //是否开启自动移动
    public Path circlePath;    //画布的裁剪外形 圆形Path
    public Paint.FontMetrics fontMetrics;
    public int size;   //控件的大小

    public int waterColor; //水的颜色
    public int progressTextColor;  //进度的颜色
    public float progressTextSize; //进度字体的大小
    public int circleBackgroundColor;  //水球bg的颜色

    public boolean showCircle; //显示球体背景
    public boolean showProgress;   //显示进度

    public WaterPoloView(Context context) {
        this(context, null);
    }

    public WaterPoloView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initPaint sets the default colors that loadAttributes uses as fallbacks, and
     * startAutoMove needs autoMove already read.
     */
    public WaterPoloView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        loadAttributes(context, attrs);
        startAutoMove();
    }

    public final void startAutoMove() {
        if (autoMove) {
            if (timer == null) {
                timer = new Timer();
            }
            // First run after 500 ms and then every 1000 ms, on the Timer's own background thread
            // rather than the UI thread.
            timer.schedule(new WaterPoloTimerTask(this), 500, 1000);
        }
    }

    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaterPoloView);
        waterColor = typedArray.getColor(R.styleable.WaterPoloView_waterColor, waterColor);
        circleBackgroundColor = typedArray.getColor(R.styleable.WaterPoloView_circleBackgroundColor, circleBackgroundColor);
        showProgress = typedArray.getBoolean(R.styleable.WaterPoloView_showProgress, false);
        progressTextColor = typedArray.getColor(R.styleable.WaterPoloView_progressTextColor, progressTextColor);
        progressTextSize = typedArray.getDimension(R.styleable.WaterPoloView_progressTextSize, progressTextSize);
        showCircle = typedArray.getBoolean(R.styleable.WaterPoloView_showCircle, false);
        autoMove = typedArray.getBoolean(R.styleable.WaterPoloView_isAutoMove, false);
        typedArray.recycle();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextAlign(Paint.Align.CENTER);
        circlePath = new Path();
        waterColor = Color.parseColor("#804198DD");
        circleBackgroundColor = Color.parseColor("#80FFFFFF");
        progressTextColor = Color.BLACK;
        fontMetrics = new Paint.FontMetrics();
    }

    public void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, and startAutoMove is called only from the
            // constructor.
            timer.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //水球的外框圆圈(背景)设置
        if (showCircle) {
            paint.setColor(circleBackgroundColor);
            canvas.drawCircle(radius, radius, radius, paint);
        }

        canvas.save();
        //正弦曲线一个周期为控件的宽度
        float delX = (float) (2 * Math.PI / size);
        circlePath.reset();
        paint.setColor(waterColor);
        if (Build.VERSION.SDK_INT < 28) {
            canvas.clipPath(circlePath);
        }
        circlePath.addCircle(size / 2F, size / 2F, radius, Path.Direction.CCW);
        // From API 28, clip ops other than intersect and difference throw for apps targeting that
        // level, so the plain clipPath is used there and REPLACE only below it.
        if (Build.VERSION.SDK_INT >= 28) {
            canvas.clipPath(circlePath);
        } else {
            canvas.clipPath(circlePath, Region.Op.REPLACE);
        }
        // Moves the origin to the bottom of the circle, since size/2 + radius equals size; wave y
        // values then grow negative upward.
        canvas.translate(0, size / 2F + radius);
        for (int i = 0; i < size; i++) {
            // Each column draws a vertical line from the wave surface down to y = size, which the
            // circle clip trims. Example: size 200 and progress 50 give a waveOffset of 100, so
            // the surface swings within 10 px of the circle's center line.
            double startY = Math.sin(delX * i + phase) * 10 - waveOffset;
            canvas.drawLine(i, (float) startY, i, size, paint);
        }
        for (int i = 0; i < size; i++) {
            // The second wave is phase-shifted by 10 rad, has amplitude 15 and uses the same
            // translucent color, so the water looks darker where the two overlap.
            double startY = Math.sin(delX * i + phase + 10F) * 15 - waveOffset;
            canvas.drawLine(i, (float) startY, i, size, paint);
        }
        //恢复画布之前效果
        canvas.restore();

        //进度绘制
        if (showProgress) {
            paint.setColor(progressTextColor);
            // Half of ascent plus descent is negative, so subtracting it centers the text
            // vertically on the circle's center.
            float baseline = (fontMetrics.ascent + fontMetrics.descent) / 2;
            // The float prints with a decimal, as in 40.0%.
            canvas.drawText(progress + "%", radius, radius - baseline, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The smaller spec size is used for both sides, so the view is always square.
        size = Math.min(widthSize, heightSize);
        radius = size / 2F;
        waveOffset = (int) (progress / 100f * size);
        // Reapplies progressTextSize, limited to radius/2, and refreshes fontMetrics, so a size
        // passed to setTextSize lasts only until the next measure.
        setTextSize(progressTextSize);
        paint.getFontMetrics(fontMetrics);
        setMeasuredDimension(size, size);
    }

    /**
     * 设置进度
     *
     * @param progress 0~100
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        // Example: progress 40 with size 200 raises the water 80 px. Before the first measure size
        // is 0, so the offset stays 0 until onMeasure recomputes it.
        waveOffset = (int) (progress / 100f * size);
        postInvalidate();
    }

    public void setShowCircle(boolean showCircle) {
        // No redraw is requested, so the change appears on the next draw.
        this.showCircle = showCircle;
    }

    /**
     * 设置字体大小
     *
     * @param progressTextSize 字体大小 px
     */
    public void setTextSize(float progressTextSize) {
        // A size of 0 or one above a quarter of the diameter becomes radius/2. Example: with
        // radius 100, both 0 and 80 become 50. Before the first measure radius is 0, so every size
        // becomes 0.
        if (progressTextSize == 0.0f || progressTextSize > (radius / 2)) {
            progressTextSize = radius / 2;
        }
        paint.setTextSize(progressTextSize);
    }
}
