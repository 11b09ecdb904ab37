/*
 * The render view takes its setup, aspect ratio, input callbacks and touch dispatcher through this
 * contract, plus the video size with a full-scale choice.
 */
package com.draletro.adapter.contract;

import com.draletro.core.input.TouchEventDispatcher;
import com.draletro.play.ui.InputCallbacks;

/** The view the stream renders into (StreamView, or VRTCRenderView for RTC). */
public interface StreamSurfaceContract {

    void init();

    void setDesiredAspectRatio(double aspectRatio);

    void setInputCallbacks(InputCallbacks inputCallbacks);

    void setTouchEventDispatcher(TouchEventDispatcher touchEventDispatcher);

    void updateScaleType(boolean fullScale, int videoWidth, int videoHeight);

    void updateWHVideoSize(int videoWidth, int videoHeight);
}
