/*
 * Floats one view over an activity's content. with() starts a Builder, and build() hands its
 * settings to a ContentFloatWindow, whose constructor sets the view's size and starting margins
 * and makes itself the view's touch listener, so setView must be called before build. The context
 * must be an Activity, because show() looks up its content frame and adds the view there only
 * while the view has no parent. The position lives in the layout params' left and top margins:
 * getX and getY read them, and dragging and the edge slide write them.
 */
package com.telderex.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for a floating-window library that is served only outside Maven Central (not the real
 * thing). It keeps the builder calls the project makes and floats the view over the calling
 * activity's content (no system overlay): the view can be dragged; move type 3 slides it back to
 * the nearer side edge when let go, 1 keeps it in place; a tap without a drag is a click.
 */
public class FloatWindow {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        final Context context;
        View view;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int x;
        int y;
        int moveType = 1;
        long duration = 300;
        TimeInterpolator interpolator;
        View.OnClickListener clickListener;
        ViewStateListener stateListener;
        String tag;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            this.stateListener = listener;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public IFloatWindow build() {
            return new ContentFloatWindow(this);
        }
    }

    /** The view floats as the last child of the activity's content frame. */
    static class ContentFloatWindow extends IFloatWindow implements View.OnTouchListener {
        final Builder b;
        final FrameLayout.LayoutParams params;
        boolean showing;
        float downX, downY;
        int startX, startY;
        boolean dragged;

        ContentFloatWindow(Builder builder) {
            this.b = builder;
            params = new FrameLayout.LayoutParams(builder.width, builder.height);
            params.leftMargin = builder.x;
            params.topMargin = builder.y;
            builder.view.setOnTouchListener(this);
        }

        ViewGroup content() {
            return ((Activity) b.context).findViewById(android.R.id.content);
        }

        @Override
        public void show() {
            if (b.view.getParent() == null) {
                content().addView(b.view, params);
            }
            b.view.setVisibility(View.VISIBLE);
            showing = true;
            if (b.stateListener != null) {
                b.stateListener.onShow();
            }
        }

        @Override
        public void hide() {
            b.view.setVisibility(View.GONE);
            showing = false;
            if (b.stateListener != null) {
                b.stateListener.onHide();
            }
        }

        @Override
        public void dismiss() {
            if (b.view.getParent() != null) {
                ((ViewGroup) b.view.getParent()).removeView(b.view);
            }
            showing = false;
            if (b.stateListener != null) {
                b.stateListener.onDismiss();
            }
        }

        @Override
        public boolean isShowing() {
            return showing;
        }

        @Override
        public int getX() {
            return params.leftMargin;
        }

        @Override
        public int getY() {
            return params.topMargin;
        }

        @Override
        public void updateX(int x) {
            params.leftMargin = x;
            b.view.setLayoutParams(params);
        }

        @Override
        public void updateY(int y) {
            params.topMargin = y;
            b.view.setLayoutParams(params);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = getX();
                    startY = getY();
                    dragged = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (dragged || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        dragged = true;
                        params.leftMargin = startX + (int) dx;
                        params.topMargin = startY + (int) dy;
                        v.setLayoutParams(params);
                        if (b.stateListener != null) {
                            b.stateListener.onPositionUpdate(getX(), getY());
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragged) {
                        if (b.clickListener != null) {
                            b.clickListener.onClick(v);
                        }
                    } else if (b.moveType == 3) {
                        slideToEdge(v);
                    }
                    return true;
                default:
                    return false;
            }
        }

        void slideToEdge(View v) {
            int parentWidth = ((View) v.getParent()).getWidth();
            int target = getX() + v.getWidth() / 2 < parentWidth / 2 ? 0 : parentWidth - v.getWidth();
            ValueAnimator animator = ValueAnimator.ofInt(getX(), target);
            animator.setDuration(b.duration);
            if (b.interpolator != null) {
                animator.setInterpolator(b.interpolator);
            }
            animator.addUpdateListener(a -> {
                updateX((Integer) a.getAnimatedValue());
                if (b.stateListener != null) {
                    b.stateListener.onPositionUpdate(getX(), getY());
                }
            });
            if (b.stateListener != null) {
                b.stateListener.onMoveAnimStart();
            }
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (b.stateListener != null) {
                        b.stateListener.onMoveAnimEnd();
                    }
                }
            });
            animator.start();
        }
    }
}
