package com.telderex.micro.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * The percent of the loading screen while the game starts: it climbs on its own towards 99 after
 * start(), and enter() (the game is in) takes it to 100 and reports the end. Listener calls come
 * on the main thread.
 */
public class LoadingPercentUtil {
    private static final int STEP_MS = 200;
    private static final int MAX_BEFORE_ENTER = 99;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PercentListener listener;
    private int percent;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (percent < MAX_BEFORE_ENTER) {
                percent++;
                if (listener != null) {
                    listener.onPercentUpdate(percent, true);
                }
            }
            handler.postDelayed(this, STEP_MS);
        }
    };

    public void setPercentListener(PercentListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, STEP_MS);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void enter() {
        stop();
        percent = 100;
        if (listener != null) {
            listener.onPercentUpdate(percent, true);
            listener.onFinished();
        }
    }

    public interface PercentListener {
        void onPercentUpdate(int percent, boolean showText);

        void onFinished();
    }
}
