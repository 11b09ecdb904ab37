/*
 * Each timer tick advances the view's phase by one, wraps it to zero once it exceeds size, and
 * calls postInvalidate because Timer tasks run off the main thread.
 */
package com.telderex.micro.waterpolo;

import com.telderex.micro.view.WaterPoloView;

import java.util.TimerTask;

public class WaterPoloTimerTask extends TimerTask {

    public final WaterPoloView view;

    public WaterPoloTimerTask(WaterPoloView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.phase += 1.0f;
        if (view.phase > view.size)
            view.phase = 0.0f;
        view.postInvalidate();
    }
}
