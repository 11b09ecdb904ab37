/*
 * Turns a view into a drag handle for a GameFloatWindow. Dragging moves the window while keeping
 * it inside the screen. A short tap snaps it to the nearer side edge and calls exitToGame, and
 * releasing after a drag slides it to that edge over 300 ms. setWindow must be called before any
 * touch or configuration event, because both use windowController. Display metrics and touch slop
 * are read again on configuration change, so the bounds follow the new screen size.
 */
package com.telderex.micro.window;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.telderex.micro.floatwindow.GameFloatWindow;
import com.telderex.micro.floatwindow.InterceptAnimationListener;
import app.util.AppLog;

public class InterceptView extends View {

    public GameFloatWindow windowController;

    public DisplayMetrics metrics;
    public int touchSlop;
    public float deltaX;
    public int windowX;
    public int windowY;
    public float downRawX;
    public float downRawY;
    public float lastRawX;
    public float lastRawY;
    public float upRawX;
    public float upRawY;
    /**
     * The slide currently running after a drag release, or null.
     */
    public ValueAnimator animator;
    /**
     * Reset on each DOWN and set on UP only when the gesture counts as a tap.
     */
    public boolean isClick = false;

    public InterceptView(Context context) {
        this(context, null);
    }

    public InterceptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The metrics are used to clamp drag positions and to choose the nearer edge.
        this.metrics = context.getResources().getDisplayMetrics();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public InterceptView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public void setWindow(GameFloatWindow window) {
        this.windowController = window;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metric = getResources().getDisplayMetrics();
        AppLog.d("InterceptView", "onConfigurationChanged： " + newConfig + "\nDisplayMetrics: " + metric);
        this.metrics = metric;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // 重新投递窗口的 1 号消息（仅在 isShowing 时）
        windowController.handler.removeMessages(1);
        // Removing first leaves at most one message 1 queued, even when several changes arrive
        // close together.
        if (windowController.visible) {
            windowController.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // Kept so that UP can apply the 600 ms limit for a tap.
                downTime = System.currentTimeMillis();

                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is measured from the previous event, not from DOWN, so each MOVE adds
                // the finger's latest travel to the window's current layout position.
                deltaX = event.getRawX() - lastRawX;
                float deltaY = event.getRawY() - lastRawY;

                windowX = (int) (windowController.layoutParams.x + deltaX);
                windowY = (int) (windowController.layoutParams.y + deltaY);
                // Clamps so the whole view stays on screen. With a screen width of 1080 and a view
                // width of 100, x stays within 0 to 980.
                if (windowX < 0) {
                    windowX = 0;
                } else if (windowX > metrics.widthPixels - getWidth()) {
                    windowX = metrics.widthPixels - getWidth();
                }
                if (windowY < 0) {
                    windowY = 0;
                } else if (windowY > metrics.heightPixels - getHeight()) {
                    windowY = metrics.heightPixels - getHeight();
                }
                windowController.updatePosition(windowX, windowY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                //释放手指的时候，控件形象应该要靠近屏幕的边缘（左边或者右边）

                upRawX = event.getRawX();
                upRawY = event.getRawY();

                // A tap needs both axes to move less than touchSlop from the DOWN point, and the
                // press must last under 600 ms.
                isClick = Math.abs(upRawX - downRawX) < touchSlop
                        && Math.abs(upRawY - downRawY) < touchSlop
                        && System.currentTimeMillis() - downTime < 600;

                // These locals shadow the fields and hold the window's actual position after the
                // drag.
                int windowX = windowController.layoutParams.x;
                int windowY = windowController.layoutParams.y;

                int screenHeight = metrics.heightPixels;
                int screenWidth = metrics.widthPixels;
                // getWidth() / 2 is an integer division done before the result widens to float.
                float midX = windowX + getWidth() / 2;
                float midY = windowY + getHeight() / 2;

                //计算控件滑动的终点位置
                int endX = 0;
                int endY = 0;
                float[] distance = new float[2];
                distance[0] = midX;                   //距离左边的距离
                distance[1] = screenWidth - midX;     //距离右边的距离

                // Picks the nearer side edge, and a tie keeps index 0, so the left edge wins. For
                // example, with a screen of 1080 and midX 700 the distances are 700 and 380, so
                // the right edge is chosen.
                float min = distance[0];
                int endXPosition = 0;
                for (int i = 1; i < distance.length; i++) {
                    if (distance[i] < min) {
                        min = distance[i];
                        endXPosition = i;
                    }
                }

                // endY is always the current y, so the snap moves the window only horizontally.
                switch (endXPosition) {
                    case 0:
                        endX = 0;
                        endY = windowController.layoutParams.y;
                        break;
                    case 1:
                        endX = screenWidth - getWidth();
                        endY = windowController.layoutParams.y;
                        break;
                }

                //启动动画平滑移动
                if (isClick) {
                    // A tap jumps straight to the edge without animation and then hands control
                    // back to the game.
                    windowController.updatePosition(endX, endY);
                    windowController.exitToGame();

                } else {
                    // A slide still running from the last release is cancelled; its end listener
                    // clears animator.
                    if (animator != null) {
                        animator.cancel();
                    }
                    animator = null;
                    // When the window already sits at the target x, no animator is created and
                    // nothing moves.
                    if (windowX != endX) {
                        animator = ValueAnimator.ofInt(windowX, endX);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int x = (Integer) animation.getAnimatedValue();
                                // Each frame keeps the window's current y and changes only x.
                                windowController.updatePosition(x, windowController.layoutParams.y);
                            }
                        });
                    } else if (windowY != endY) {
                        animator = ValueAnimator.ofInt(windowY, endY);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int y = (Integer) animation.getAnimatedValue();
                                windowController.updatePosition(windowController.layoutParams.x, y);
                            }
                        });
                    }

                    if (animator != null) {
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.addListener(new InterceptAnimationListener(this));
                        // Decelerates over 300 ms; InterceptAnimationListener receives this view.
                        animator.setDuration(300).start();
                    }
                }

                break;
        }

        // Every event is consumed, so this view keeps receiving the MOVE and UP events that follow
        // a DOWN.
        return true;
    }

    /**
     * System time of the last DOWN, in milliseconds.
     */
    public long downTime;
}
