package com.draletro.play.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The host's container for the stream's render view. */
public class LightPlayView extends FrameLayout {
    public LightPlayView(Context context) {
        super(context);
    }

    public LightPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
