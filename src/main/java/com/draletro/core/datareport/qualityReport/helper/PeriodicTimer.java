/*
 * Runs a listener on one named thread. start creates the executor, queues a single onStart, then
 * schedules onTick at a fixed rate beginning one period later. stop shuts the executor down and
 * drops it, so a later start or resume builds a new one.
 */
package com.draletro.core.datareport.qualityReport.helper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Calls its listener's onStart once, then onTick every period, on its own thread. */
public class PeriodicTimer {
    private final long periodMs;
    private final boolean daemon;
    /**
     * volatile, so a listener set after start is seen by the timer thread on its next call.
     */
    private volatile TimerListener listener;
    private ScheduledExecutorService executor;
    private String name = "PeriodicTimer";

    public PeriodicTimer(long period, TimeUnit unit, boolean daemon) {
        this.periodMs = unit.toMillis(period);
        this.daemon = daemon;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public synchronized void start(String name) {
        this.name = name;
        // A second start while running only changes name; the thread already created keeps its old
        // name.
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "timer-" + this.name);
            t.setDaemon(daemon);
            return t;
        });
        executor.execute(() -> {
            TimerListener l = listener;
            if (l != null) l.onStart(System.currentTimeMillis());
        });
        executor.scheduleAtFixedRate(() -> {
            TimerListener l = listener;
            if (l != null) l.onTick(System.currentTimeMillis());
        }, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Starts the timer again if it was stopped. */
    public void resume() {
        start(name);
    }
}
