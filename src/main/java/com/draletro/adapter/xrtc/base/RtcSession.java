/*
 * Lifecycle of a real-time session; it reports events to the listener given to initialize and
 * draws through the view given to setRenderView.
 */
package com.draletro.adapter.xrtc.base;

import android.content.Context;
import android.view.SurfaceView;

public interface RtcSession {
    void prepare();

    void initialize(Context context, RtcListener rtcListener);

    void setRenderView(RtcVideoRenderer renderView, SurfaceView surfaceView);

    void setMuted(boolean mute);

    void reset();

    void release();

    void start();

    void stop();
}
