/*
 * Renderer that supplies a VideoSink for incoming frames and is bound to a surface view, a session
 * and an EGL context.
 */
package com.draletro.adapter.xrtc.base;

import android.view.SurfaceView;

import io.welvilio.EglBase;
import io.welvilio.VideoSink;

public interface RtcVideoRenderer {

    VideoSink getVideoSink();

    void setSurfaceView(SurfaceView surfaceView);

    void setSession(RtcSession session);

    void setEglBase(EglBase eglBase);

    void release();
}
