/*
 * Runnable that delivers result code 2 with a null bitmap to its ResultHolder, the no-image
 * counterpart of FrameCaptureForwarder.
 */
package com.telderex.micro.gamestart;

public class FrameCaptureFailTask implements Runnable
{
    public final GamePresenter.ResultHolder target;

    public FrameCaptureFailTask(GamePresenter.ResultHolder target)
    {
        this.target = target;
    }

    @Override
    public void run()
    {
        target.deliverResult(2, null);
    }
}
