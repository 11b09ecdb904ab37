/*
 * Adapts the play SDK's frame-capture callback to a ResultHolder: each captured bitmap is
 * delivered with result code 0, while FrameCaptureFailTask delivers code 2 with no bitmap.
 */
package com.telderex.micro.gamestart;

import android.graphics.Bitmap;

import com.draletro.play.api.OnFrameCaptureCallback;

public class FrameCaptureForwarder implements OnFrameCaptureCallback
{
    public final GamePresenter.ResultHolder target;

    public FrameCaptureForwarder(GamePresenter.ResultHolder target)
    {
        this.target = target;
    }

    @Override
    public void onFrameCaptured( Bitmap imgdata)
    {
        this.target.deliverResult(0, imgdata);
    }
}
