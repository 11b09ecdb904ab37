package io.welvilio;

/*
 * STAND-IN for a type of the WebRTC core that io.welvilio is built on (a native library with a
 * Java layer), not the real thing: only the members this project calls, doing no media work.
 */

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The surface RTC video is drawn on; nothing is drawn here. */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }
}
