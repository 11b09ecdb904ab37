/*
 * Draws four coloured dots placed as a pinwheel around the view's centre, each dot in its own
 * colour. onMeasure rebuilds the dot positions from the measured size, and onDraw paints them in
 * the style chosen by mode. A measure pass must therefore come before the first draw, or points is
 * still null. resetState, called from the constructor, sets the radius to 20 and the mode to 1.
 */
package com.ralmevex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LoadingView extends View {

    public Paint paint;

    public float centerX;

    public float centerY;

    /**
     * One colour per dot, chosen by the dot's index in points, so this array needs at least as
     * many entries as points holds (four).
     */
    public int[] colors = {0xb07ecbda, 0xb0e6a92c, 0xb0d6014d, 0xb05aba94};

    /**
     * Dot radius in pixels, not scaled for screen density.
     */
    public int radius = 20;

    /**
     * Per instance, so each LoadingView draws from the list built by its own most recent
     * measure pass.
     */
    public ArrayList<float[]> points;

    /**
     * Picks the drawing style in onDraw: 1 draws capsules, 2 plain circles and 3 circles with
     * per-dot shifts; any other value draws nothing.
     */
    public int mode = 1;


    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        //抗锯齿
        paint.setAntiAlias(true);
        //画笔颜色
        paint.setColor(colors[0]);

        resetState();
    }


    /**
     * Does not call invalidate, so a changed radius or mode only shows on the next draw.
     */
    public final void resetState() {
        radius = 20;
        mode = 1;
    }


    @Override
    public void onDraw(Canvas canvas) {
        // diffX and diffY would push dots 0 and 2 sideways and dots 1 and 3 up or down in opposite
        // directions; both are 0 here, so each dot sits on its point.
        if (mode == 3) {
            float diffX=0;
            float diffY=0;
            for (int i=0;i<points.size();i++){
                paint.setColor(colors[i]);
                switch (i){
                    case 0:
                        canvas.drawCircle(points.get(i)[0]+diffX,points.get(i)[1],radius,paint);
                        break;
                    case 1:
                        canvas.drawCircle(points.get(i)[0],points.get(i)[1]+diffY,radius,paint);
                        break;
                    case 2:
                        canvas.drawCircle(points.get(i)[0]-diffX,points.get(i)[1],radius,paint);
                        break;
                    case 3:
                        canvas.drawCircle(points.get(i)[0],points.get(i)[1]-diffY,radius,paint);
                        break;
                }
            }

        } else if (mode == 2) {
            int rotate = 0;
            canvas.rotate(rotate, centerX, centerY);

            for (int i = 0; i < points.size(); i++) {
                paint.setColor(colors[i]);
                float[] pot = points.get(i);
                canvas.drawCircle(pot[0], pot[1], radius, paint);
            }


        } else if (mode == 1) {


            int rotate = 0;
            canvas.rotate(rotate, centerX, centerY);




            // Each dot is two half-circles joined by a rectangle of length height, stretched
            // right, down, left and up for dots 0 to 3. With height 0 the rectangle is empty and
            // the halves meet as one full circle. For example, dot 0 at (50,155) gets its left
            // half from angle 90 to 270 and its right half from 270 to 450 around that same point.
            float height = 0;

            for (int i = 0; i < points.size(); i++) {
                paint.setColor(colors[i]);
                float[] pot = points.get(i);
                switch (i) {
                    case 0:
                        canvas.drawArc(new RectF(pot[0]-radius, pot[1] -radius, pot[0] +radius, pot[1]+  radius), 90, 180, true, paint);
                        canvas.drawRect(pot[0], pot[1]  -  radius , pot[0]  + height , pot[1] + radius , paint);
                        canvas.drawArc(new RectF(pot[0]-radius + height ,pot[1] -radius , pot[0]  +radius + height ,pot[1]+  radius), 270, 180, true, paint);
                        break;
                    case 1:
                        canvas.drawArc(new RectF(pot[0]-radius, pot[1] -radius, pot[0] +radius, pot[1]+radius), 180, 180, true, paint);
                        canvas.drawRect(pot[0]  -radius , pot[1],  pot[0] +radius , pot[1]+  height , paint);
                        canvas.drawArc(new RectF(pot[0]-radius,pot[1]+height  -radius, pot[0] +radius,pot[1]+height  +radius), 0, 180, true, paint);
                        break;
                    case 2:
                        canvas.drawArc(new RectF(pot[0]-radius ,pot[1]-radius  , pot[0] +radius,pot[1]+radius), 270, 180, true, paint);
                        canvas.drawRect(pot[0]  -height, pot[1]  -  radius  , pot[0], pot[1]+ radius , paint);
                        canvas.drawArc(new RectF(pot[0]-radius -height , pot[1] -radius, pot[0] +radius  -height,pot[1]+  radius), 90, 180, true, paint);
                        break;
                    case 3:
                        canvas.drawArc(new RectF(pot[0]-radius ,pot[1] -radius  -height, pot[0] +radius,pot[1]+  radius  -height), 180, 180, true, paint);
                        canvas.drawRect(pot[0]  -radius , pot[1] -height, pot[0]  + radius , pot[1], paint);
                        canvas.drawArc(new RectF(pot[0]-radius, pot[1] -radius, pot[0] +radius, pot[1] +radius), 0, 180, true, paint);
                        break;
                }


            }

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A new list on every measure, so the positions follow the latest size and the old list is
        // dropped.
        points = new ArrayList<>();

        // Integer division happens before the value is widened to float, so an odd size rounds
        // down: a 301-pixel width gives centerX 150.
        centerX = getMeasuredWidth()/2;
        centerY = getMeasuredHeight()/2;

        // Each offset is the previous one turned a quarter turn clockwise on screen, which forms
        // the pinwheel. For a 400 by 400 view the centre is (200,200) and the dots land at
        // (50,155), (245,50), (350,245) and (155,350). Any side under 340 pixels cuts off part of
        // the outer dots.
        points.add(new float[]{centerX -150, centerY -45});
        points.add(new float[]{centerX +45, centerY -150});
        points.add(new float[]{centerX +150, centerY +45});
        points.add(new float[]{centerX -45, centerY +150});

    }




}
