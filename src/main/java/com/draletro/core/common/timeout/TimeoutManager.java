package com.draletro.core.common.timeout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Named timers of the streaming core. All timers and all work handed in with execute run on one
 * thread, so the game flow sees its network messages and its timeouts one at a time.
 * Starting a timer under a key that is running replaces it.
 */
public class TimeoutManager {
    private static final TimeoutManager instance = new TimeoutManager();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "lp-core");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, ScheduledFuture<?>> timers = new ConcurrentHashMap<>();

    public static TimeoutManager getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public boolean hasTimeout(String key) {
        return timers.containsKey(key);
    }

    /** One shot after delayMs. */
    public void startTimeout(String key, long delayMs, TimeoutCallback callback) {
        startTimeout(key, delayMs, 1, callback);
    }

    /** Fires every periodMs; count is how many times, -1 for until cancelled. */
    public void startTimeout(String key, long periodMs, int count, TimeoutCallback callback) {
        cancelTimeout(key);
        final long[] tick = {0};
        final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        Runnable run = () -> {
            tick[0]++;
            if (count > 0 && tick[0] >= count) {
                synchronized (self) {
                    timers.remove(key, self[0]);
                    self[0].cancel(false);
                }
            }
            callback.onTimeout(key, tick[0]);
        };
        synchronized (self) {
            self[0] = count == 1
                    ? executor.schedule(run, periodMs, TimeUnit.MILLISECONDS)
                    : executor.scheduleAtFixedRate(run, periodMs, periodMs, TimeUnit.MILLISECONDS);
            timers.put(key, self[0]);
        }
    }

    public void schedule(String key, long periodMs, int count, TimeoutCallback callback) {
        startTimeout(key, periodMs, count, callback);
    }

    public void cancelTimeout(String key) {
        ScheduledFuture<?> f = timers.remove(key);
        if (f != null) {
            f.cancel(false);
        }
    }

    public void cancel(String key) {
        cancelTimeout(key);
    }
}
