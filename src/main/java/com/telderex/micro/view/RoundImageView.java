/*
 * Image view that clips its drawing to a rectangle whose four corners each have their own radius.
 * initAttrs reads the radii once from XML, onLayout records the current size, and onDraw builds
 * the clip from both before AppCompatImageView draws the image inside it.
 */
package com.telderex.micro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.telderex.micro.R;

public class RoundImageView extends AppCompatImageView {


    public float viewWidth;
    public float viewHeight;
    public int topLeftRadius;
    public int topRightRadius;
    public int bottomLeftRadius;
    public int bottomRightRadius;


    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs);
    }

    public final void initAttrs(Context c, AttributeSet attrs) {

        TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

        // A corner attribute left at 0 falls back to this shared radius. Example: radius 8 px with
        // left_top_radius 4 px gives 4 px top-left and 8 px elsewhere, so a corner cannot be
        // forced to 0 while radius is nonzero.
        int allRadius = ta.getDimensionPixelOffset(R.styleable.RoundImageView_radius, 0);
        topLeftRadius = ta.getDimensionPixelOffset(R.styleable.RoundImageView_left_top_radius, 0);
        topRightRadius = ta.getDimensionPixelOffset(R.styleable.RoundImageView_right_top_radius, 0);
        bottomLeftRadius = ta.getDimensionPixelOffset(R.styleable.RoundImageView_left_bottom_radius, 0);
        bottomRightRadius = ta.getDimensionPixelOffset(R.styleable.RoundImageView_right_bottom_radius, 0);


        if (topLeftRadius == 0) {
            topLeftRadius = allRadius;
        }

        if (topRightRadius == 0) {
            topRightRadius = allRadius;
        }
        if (bottomLeftRadius == 0) {
            bottomLeftRadius = allRadius;
        }

        if (bottomRightRadius == 0) {
            bottomRightRadius = allRadius;
        }

        ta.recycle();
    }


    @Override
    public void onDraw(Canvas canvas) {


        // Views 12 px or smaller in either direction draw unclipped, including before the first
        // layout, when both sizes are 0.
        if (viewWidth > 12 && viewHeight > 12) {
            Path path = new Path();

            // 圆角顺序：左上、右上、右下、左下
            float[] radius = new float[8];
            // Each corner gets the same x and y radius, so every corner is a circular arc.
            radius[0] = radius[1] = topLeftRadius;
            radius[2] = radius[3] = topRightRadius;
            radius[4] = radius[5] = bottomRightRadius;
            radius[6] = radius[7] = bottomLeftRadius;
            RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
            path.addRoundRect(rectF, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                         int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored because onDraw reads these fields instead of calling getWidth and getHeight.
        viewWidth = (float) getWidth();
        viewHeight = (float) getHeight();
    }
}
