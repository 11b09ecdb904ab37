/*
 * Surface view that sizes itself to a desired aspect ratio and passes key events and its size on.
 * The ratio can come from stream settings (setDefaultSurfaceViewSize), from full-view target sizes
 * (updateScaleType), from resize, or from the video size (updateWHVideoSize). onMeasure then fits
 * the view to that ratio, adjusts for the settings' topInset, and gives the result to the touch
 * dispatcher. Orientation is read from DataCenter settings on each call, so width and height swap
 * roles between landscape and portrait.
 */
package com.draletro.play.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.draletro.adapter.contract.StreamSurfaceContract;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.input.TouchEventDispatcher;
import com.draletro.core.utils.DisplayUtils;
import com.draletro.play.api.PlayOrientation;

import app.util.AppExecutors;

public class StreamView extends SurfaceView implements StreamSurfaceContract{
    private final static String TAG = "StreamView";
    /**
     * 0 means no ratio has been set, and onMeasure then falls back to the default SurfaceView
     * measurement.
     */
    private double desiredAspectRatio;
    private TouchEventDispatcher mTouchDispatcher;
    /**
     * Last size computed by the ratio branch of onMeasure; updateWHVideoSize compares the video
     * ratio against it.
     */
    private int mMeasuredW;
    private int mMeasuredH;
    private InputCallbacks inputCallbacks;

    public StreamView(Context context) {
        super(context);
    }

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public StreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private static boolean equalOfDouble(double v1, double v2) {
        // Ratios closer than 0.01 count as equal, so resize ignores tiny changes.
        return Math.abs(v1 - v2) < 0.01;
    }

    private double getDefaultRatio() {
        // Landscape uses settings width/height and portrait uses height/width. For example,
        // 1920x1080 settings give 1.78 in landscape and 0.5625 in portrait.
        return isLandscape()?
                ((double)DataCenter.getInstance().getSettings().width /DataCenter.getInstance().getSettings().height) :
                ((double)DataCenter.getInstance().getSettings().height /DataCenter.getInstance().getSettings().width);
    }

    private int getTargetViewHeight(StreamView view, double ratio) {
        if (view == null) return -1;

        int w = view.getWidth();
        int h = view.getHeight();

        // Height shrinks only when the width cannot cover ratio times height. Ratio 1.5 on a
        // 1200x1000 view gives 1200 ≤ 1500, so height becomes 800.
        if (!((double) w > (ratio * h))) {
            h = (int) (w / ratio);
        }
        return h;
    }

    private int getTargetViewWidth(StreamView view, double ratio) {
        if (view == null) return -1;

        int w = view.getWidth();
        int h = view.getHeight();
        double targetWidth =  ratio * h;

        // Width is capped at ratio times height, so ratio 1.5 on 1200x600 gives 900. Together with
        // the height method, this fits the largest box of that ratio inside the view.
        if ((double) w > targetWidth) {
            return (int)targetWidth;
        } else {
            return w;
        }
    }

    private static boolean isLandscape() {
        return (DataCenter.getInstance().getSettings().orientation == PlayOrientation.LANDSCAPE);
    }

    public View getDecorView() {
        return this;
    }

    @Override
    public void init() {
        setFocusableInTouchMode(true);
        setZOrderMediaOverlay(true);
        setFocusable(true);
        requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setFocusable(true);
            setDefaultFocusHighlightEnabled(false);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Callbacks see down and up events before the input method does. Other actions, and events
        // the callbacks don't consume, go to the default handling.
        if (inputCallbacks != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (inputCallbacks.handleKeyDown(event)) {
                    //处理了就不再往下传递了
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (inputCallbacks.handleKeyUp(event)) {
                    //处理了就不再往下传递了
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set the width/height according to the aspect ratio
        if (desiredAspectRatio == 0.0)
        {
            // Use the default layout
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else
        {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int specWidth = width;
            int specHeight = height;
            int topInset = DataCenter.getInstance().getSettings().topInset;
            // This branch runs when the view is wider than the ratio allows. Example: portrait
            // without inset, ratio 0.5, spec 1000x1600. Since 1000 > 800, width becomes 800 and
            // height stays 1600.
            if (width > height * desiredAspectRatio) {
                if (!isLandscape() && topInset != 0) {
                    //竖屏，最小拉伸到刚好可以填充的宽高
                    height = (int) ((float) width / ((float) width / (float)height)) - topInset;
                } else {
                    width = (int) ((double) height * desiredAspectRatio);
                }

            } else {
                if (isLandscape() || topInset == 0) {//如果横屏，仅仅按照比例就行了
                    height = (int) ((double) width / desiredAspectRatio);
                } else {
                    //竖屏，最小拉伸到刚好可以填充的宽高
                    float ratio = (float) width / (float)height;
                    // Example: portrait, inset 100, ratio 0.48, spec 1000x2200. destHeight is
                    // 2200-200=2000 and ratioHeight is 2083. Since 2083 is larger and the ratios
                    // differ by more than 0.01, height becomes 2083.
                    int destHeight = (int) ((float) width / ratio) - topInset * 2;
                    int ratioHeight = (int) ((double) width / desiredAspectRatio);
                    if (ratioHeight > destHeight && Math.abs(ratio - desiredAspectRatio) > 0.01f) {
                        height = ratioHeight;
                    } else {
                        height = destHeight;
                    }
                }
            }
            //横屏且有顶部内边距时，按原始尺寸减去两侧内边距
            if (isLandscape() && topInset != 0) {
                // Landscape with an inset discards the ratio result: width is the spec width less
                // twice the inset, and height is the full spec height.
                width = (int) ((float) specHeight * ((float) specWidth / (float) specHeight)) - topInset * 2;
                height = specHeight;
            }

            //竖屏且有顶部内边距时，设置顶部外边距
            if (!isLandscape() && topInset != 0) {
                // The cast requires the parent to supply margin layout params.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                params.topMargin = topInset;
                setLayoutParams(params);
            }

            // The dispatcher gets the final size only when both sides are nonzero and a dispatcher
            // has been set.
            if (height != 0 && width != 0 && mTouchDispatcher != null) {
                this.mTouchDispatcher.setViewSize(width, height);
            }
            VIULogger.water(Log.DEBUG, TAG, "onMeasure: w:" + width + ", h: " + height);
            this.mMeasuredW = width;
            this.mMeasuredH = height;
            setMeasuredDimension(width, height);
        }
    }

    public void resize(double scale, int W, int H) {
        // Fits W x H inside the desired ratio. Example: ratio 1.5 and 1200x600 give 1200 > 900, so
        // W becomes 900 and H stays 600.
        if ((double) W > (desiredAspectRatio * (double) H)) {
            W = (int) (desiredAspectRatio * (double) H);
        } else {
            H = (int) ((double) W / desiredAspectRatio);
        }
        setMeasuredDimension(W, H);
    }

    public void resize(int W, int H) {
        VIULogger.water(Log.DEBUG, TAG, "resize: w: " + W + ", h: " + H);
        // Landscape ratio is W/H and portrait is H/W, matching getDefaultRatio.
        double aspectRatio = isLandscape()? (double) W / (double) H : (double) H / (double) W;
        // Only a change of 0.01 or more updates the ratio. Landscape then keeps the measured
        // height and recomputes width; portrait keeps width and recomputes height.
        if (!equalOfDouble(aspectRatio, desiredAspectRatio)) {
            this.desiredAspectRatio = aspectRatio;
            int mw = getMeasuredWidth();
            int mh = getMeasuredHeight();
            if (isLandscape()) {
                mw = (int) (desiredAspectRatio * (double) mh);
            } else {
                mh = (int) ((double) mw / desiredAspectRatio);
            }
            if (mh != 0 && mw != 0 && mTouchDispatcher != null) {
                this.mTouchDispatcher.setViewSize(mw, mh);
            }
            VIULogger.water(Log.DEBUG, TAG, "resize measure: w: " + mw + ", h: " + mh);
            setMeasuredDimension(mw, mh);
        }
    }

    public void setDefaultSurfaceViewSize() {
        setDesiredAspectRatio(getDefaultRatio());
        if (getHolder() != null) {
            if (isLandscape()) {
                // Portrait passes the height-method result as the buffer width and the
                // width-method result as the buffer height, reversing the landscape order.
                getHolder().setFixedSize(getTargetViewWidth(this, desiredAspectRatio),
                        getTargetViewHeight(this, desiredAspectRatio));
            } else {
                getHolder().setFixedSize(getTargetViewHeight(this, desiredAspectRatio),
                        getTargetViewWidth(this, desiredAspectRatio));
            }
        }
    }

    @Override
    public void setDesiredAspectRatio(double desiredAspectRatio) {
        VIULogger.water(Log.DEBUG, TAG, "setDesiredAspectRatio: " + desiredAspectRatio);
        this.desiredAspectRatio = desiredAspectRatio;
    }

    @Override
    public void setInputCallbacks(InputCallbacks callbacks) {
        this.inputCallbacks = callbacks;
    }

    @Override
    public void setTouchEventDispatcher(TouchEventDispatcher dispatcher) {
        this.mTouchDispatcher = dispatcher;
    }

    @Override
    public void updateScaleType(boolean isFullView, int destWidth, int destHeight) {
        if (isFullView) {
            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics();
            double ratio;
            // The ratio is forced to at least 1 in landscape and at most 1 in portrait, whichever
            // way the sizes are given. For example, 720x1280 gives 1.78 in landscape and 0.5625 in
            // portrait.
            if (isLandscape()) {
                if ((double) destWidth > (double) destHeight) {
                    ratio = (double)destWidth / (double)destHeight;
                } else {
                    ratio = (double)destHeight / (double)destWidth;
                }
                setDesiredAspectRatio(ratio);
            } else {
                if ((double) destWidth > (double) destHeight) {
                    ratio = (double)destHeight / (double)destWidth;
                } else {
                    ratio = (double)destWidth / (double)destHeight;
                }

                // With a nonzero top inset, the portrait ratio is left unchanged.
                if (DataCenter.getInstance().getSettings().topInset == 0) {
                    setDesiredAspectRatio(ratio);
                }
            }
            VIULogger.water(Log.DEBUG, TAG, "Full setFixedSize, W: "
                    + metrics.widthPixels + ", H:" + metrics.heightPixels);
            if (getHolder() != null) {
                // Full view sets the surface buffer to the display's pixel size, independent of
                // the view's measured size.
                getHolder().setFixedSize(metrics.widthPixels, metrics.heightPixels);
            }
        } else {
            setDefaultSurfaceViewSize();
        }
    }

    @Override
    public void updateWHVideoSize(int w, int h) {
        final float ratio = (float) mMeasuredW / (float) mMeasuredH;
        final float videoRatio = (float) w / (float) h;
        final int topInset = DataCenter.getInstance().getSettings().topInset;
        // A relayout happens when the ratios differ by more than 10% of the measured ratio, or
        // whenever there is an inset. Measured 1000x500 (2.0) against video 1600x900 (1.78)
        // differs by 11%, so it relayouts.
        if ((Math.abs(ratio - videoRatio) / ratio > 0.1F) || topInset != 0) {
            // The ratio update and requestLayout run together in one runnable on the main
            // executor, so the next measure pass sees the new ratio.
            AppExecutors.getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    desiredAspectRatio = videoRatio;
                    requestLayout();
                }
            });
        }
    }
 }
