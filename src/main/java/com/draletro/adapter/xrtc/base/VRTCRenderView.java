/*
 * A SurfaceViewRenderer that sizes itself to the stream's aspect ratio and hands key input to
 * InputCallbacks before the IME sees it. aspectRatio is set from the play configuration in
 * applyFixedSize, from the video size in updateScaleType, or on the main executor in
 * updateWHVideoSize. onMeasure then shrinks one side to keep that ratio, trims the top inset, and
 * passes the final size to the touch dispatcher so touch coordinates match the view.
 */
package com.draletro.adapter.xrtc.base;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draletro.adapter.contract.StreamSurfaceContract;
import com.draletro.adapter.xrtc.base.util.Logger;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.input.TouchEventDispatcher;
import com.draletro.core.utils.DisplayUtils;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.ui.InputCallbacks;

import app.util.AppExecutors;
import io.welvilio.SurfaceViewRenderer;

public class VRTCRenderView extends SurfaceViewRenderer implements StreamSurfaceContract {
    /**
     * A value of 0 means no ratio is set, and onMeasure then defers to the superclass.
     */
    private double aspectRatio = 0;
    private InputCallbacks inputCallbacks;
    private TouchEventDispatcher touchEventDispatcher;
    /**
     * Size from the last onMeasure, used by updateWHVideoSize. Before the first measure both are
     * 0, so viewRatio is NaN and the ratio test is false; only a non-zero inset then triggers a
     * relayout.
     */
    private int measuredWidth;
    private int measuredHeight;


    public VRTCRenderView(Context context) {
        super(context);
    }

    public VRTCRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Height of the largest box with this width/height ratio that fits the view, or -1 for a null
     * view. For a 2000x1000 view and ratio 1.778, 2000 > 1778, so it returns 1000, and
     * widthForRatio returns 1777.
     */
    private int heightForRatio(View view, double ratio) {
        if (view == null) {
            return -1;
        }

        final int width = view.getWidth();
        final int height = view.getHeight();
        return width > height * ratio ? height : (int) (width / ratio);
    }

    private int widthForRatio(View view, double ratio) {
        if (view == null) {
            return -1;
        }

        final int width = view.getWidth();
        final int height = view.getHeight();
        return width > height * ratio ? (int) (height * ratio) : width;
    }

    private boolean isLandscape() {
        return DataCenter.getInstance().getPlayConfig().orientation == PlayOrientation.LANDSCAPE;
    }

    /**
     * In landscape it returns width/height, and in portrait height/width. A 1920x1080
     * configuration gives 1.778 and 0.5625.
     */
    private double getDefaultRatio() {
        double ratio;
        if (isLandscape()) {
            ratio = DataCenter.getInstance().getPlayConfig().width / (double) DataCenter.getInstance().getPlayConfig().height;
        } else {
            ratio = DataCenter.getInstance().getPlayConfig().height / (double) DataCenter.getInstance().getPlayConfig().width;
        }
        return ratio;
    }

    /**
     * In portrait the two computed values are passed to setFixedSize in swapped order.
     */
    public void applyFixedSize() {
        setDesiredAspectRatio(getDefaultRatio());

        if (getHolder() != null) {
            if (isLandscape()) {
                getHolder().setFixedSize(widthForRatio(this, aspectRatio), heightForRatio(this, aspectRatio));
            } else {
                getHolder().setFixedSize(heightForRatio(this, aspectRatio), widthForRatio(this, aspectRatio));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug("RTCRenderView", "dispatchKeyEvent: KeyEvent: " + event.toString());
        return super.dispatchKeyEvent(event);
    }

    public View getDecorView() {
        return this;
    }

    @Override
    public void init() {
        // The view has to hold focus for key events to reach onKeyPreIme; the default focus
        // highlight can only be turned off from API 26.
        setFocusableInTouchMode(true);
        setZOrderMediaOverlay(true);
        setFocusable(true);
        requestFocus();

        if (Build.VERSION.SDK_INT >= 26) {
            setFocusable(true);
            setDefaultFocusHighlightEnabled(false);
        }
    }

    /**
     * A key is consumed only when the callbacks report it handled; any other action, or an
     * unhandled key, goes to the superclass.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (inputCallbacks != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (inputCallbacks.handleKeyDown(event)) {
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (inputCallbacks.handleKeyUp(event)) {
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Set proper widths and heights to match aspect ratio
        if (aspectRatio == 0) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        int margin = DataCenter.getInstance().getPlayConfig().topInset;
        int newWidth;
        int newHeight;

        // When the view is wider than the ratio, the width shrinks. For 2400x1080 at 1.778 with no
        // inset, 2400 > 1920, so the result is 1920x1080.
        if (width > height * aspectRatio) {
            newWidth = (int) (height * aspectRatio) - margin * 2;
            newHeight = height;
        } else {
            if (isLandscape()) {
                newHeight = (int) (width / aspectRatio) - margin * 2;
            } else {
                newHeight = (int) (width / aspectRatio);
            }
            newWidth = width;
        }

        // In landscape with an inset, the ratio result is replaced: the width becomes the full
        // width minus the inset on both sides, and the height is the full height.
        if (isLandscape() && margin != 0) {
            float viewRatio = width / (float) height;
            newWidth = (int) ((float) height * viewRatio) - margin * 2;
            newHeight = height;
        }
        // In portrait with an inset, the height becomes the full height minus one inset, and the
        // inset becomes the top margin; this assumes the parent uses MarginLayoutParams.
        if (!isLandscape() && margin !=0) {
            float viewRatio = width / (float) height;
            newHeight = (int) (width / viewRatio) - margin;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.topMargin = margin;
            setLayoutParams(params);
        } else {
            // In every other case, the ratio-derived width replaces the spec width.
            width = newWidth;
        }


        if (newHeight != 0 && width != 0) {
            // 设置好的宽高才能触屏计算坐标
            if (touchEventDispatcher != null) {
                touchEventDispatcher.setViewSize(width, newHeight);
            }
        }
        measuredWidth = width;
        measuredHeight = newHeight;
        VIULogger.water(Log.DEBUG, "StreamView", "onMeasure: w:" + width + ", h: " + newHeight);
        setMeasuredDimension(width, newHeight);
    }


    @Override
    public void setDesiredAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void setInputCallbacks(InputCallbacks inputCallbacks) {
        this.inputCallbacks = inputCallbacks;
    }

    @Override
    public void setTouchEventDispatcher(TouchEventDispatcher touchEventDispatcher) {
        this.touchEventDispatcher = touchEventDispatcher;
    }

    /**
     * Full scale sets the ratio from the video size, at least 1 in landscape and at most 1 in
     * portrait, and portrait applies it only when there is no top inset. The surface buffer is
     * then fixed to the full display size. For example, a 720x1280 video in landscape gives
     * 1280/720 = 1.778.
     */
    @Override
    public void updateScaleType(boolean fullScale, int videoWidth, int videoHeight) {
        if (fullScale) {
            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics();

            double aspectRatio;

            if (isLandscape()) {
                if (videoWidth > videoHeight) {
                    aspectRatio = videoWidth / (double) videoHeight; // set the real aspectRatio = width/height
                } else {
                    aspectRatio = videoHeight / (double) videoWidth;
                }
                setDesiredAspectRatio(aspectRatio);
            } else {
                if (videoWidth > videoHeight) {
                    aspectRatio = videoHeight / (double) videoWidth;
                } else {
                    aspectRatio = videoWidth / (double) videoHeight; // set the real aspectRatio = width/height
                }
                if (DataCenter.getInstance().getPlayConfig().topInset == 0) {
                    setDesiredAspectRatio(aspectRatio);
                }
            }

            VIULogger.water(Log.DEBUG, "RTCRenderView", "Full setFixedSize, W: " + metrics.widthPixels + ", H:" + metrics.heightPixels);

            if (getHolder() != null) {
                getHolder().setFixedSize(metrics.widthPixels, metrics.heightPixels);
            }
        } else {
            applyFixedSize();
        }
    }

    /**
     * Relayout happens when the view and video ratios differ by more than 10 percent of the view
     * ratio, or when there is a top inset. A 1920x1080 view (1.778) with a 1280x1024 video (1.25)
     * gives 0.297, which is over 0.1.
     */
    @Override
    public void updateWHVideoSize(int videoWidth, int videoHeight) {
        float viewRatio = measuredWidth / (float) measuredHeight;
        float videoRatio = videoWidth / (float) videoHeight;
        int margin = DataCenter.getInstance().getPlayConfig().topInset;
        if (Math.abs(viewRatio - videoRatio) / viewRatio > 0.1f || margin != 0) {
            // The new ratio is always the video's width/height, even in portrait. It is applied,
            // and layout is requested, on the main executor whichever thread calls this.
            AppExecutors.getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    aspectRatio = videoRatio;
                    requestLayout();
                }
            });
        }
    }

}
