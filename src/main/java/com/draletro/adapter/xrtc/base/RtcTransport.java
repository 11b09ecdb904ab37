/*
 * Transport that RtcConnection creates, connects in full or audio-only mode, starts, stops, mutes
 * and releases.
 */
package com.draletro.adapter.xrtc.base;

import android.view.SurfaceView;

public interface RtcTransport {
    void connectAudioOnly();

    void connect();

    void init();

    void setSurfaceView(SurfaceView surfaceView);

    void setMuted(boolean mute);

    void release();

    void start();

    void stop();

}
