/*
 * Retries a reconnect on a back-off timer until the sequence is cancelled. A closed network or a
 * network-change event starts the sequence from attempt zero. Each expiry raises attemptCount,
 * schedules the next timer with that attempt's interval and then calls doReconnect.
 * onNetworkConnected cancels the timer and subscribes to NetworkChangeEvent, which stopReconnect
 * undoes. With enabled false, the network callbacks and tryReconnect return at once.
 */
package com.draletro.player.network.logic;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConstants;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.eventsystem.EventManager;
import com.draletro.core.eventsystem.NetworkChangeEvent;
import com.draletro.core.network.api.NetworkApi;

import org.greenrobot.eventbus.Subscribe;

public abstract class LsReconnector
{
    /**
     * Index into RECONNECT_INTERVALS; startReconnect resets it to zero and each expiry raises it
     * by one.
     */
    public int attemptCount = 0;
    public boolean enabled = true;

    private void cancelReconnectTimer()
    {
        TimeoutManager.getInstance().cancelTimeout(getTimerKey());
    }

    public abstract void doReconnect();

    // Reconnect interval in milliseconds; the last configured interval repeats
    public long getBackoffPeriod()
    {
        // Example, if the intervals were {2, 5, 10}: attempts 0, 1 and 2 wait 2000, 5000 and 10000
        // ms, and attempt 7 also waits 10000 ms.
        int i = attemptCount;
        long[] intervals = NetworkApi.RECONNECT_INTERVALS;
        return (i < intervals.length ? intervals[i] : intervals[intervals.length - 1]) * 1000L;
    }

    public String getTimerKey()
    {
        // The key includes the concrete class name, so each subclass gets its own timer while
        // instances of the same subclass share one.
        return TimeoutConstants.buildKey(getClass().getName() + "LsReconnect");
    }

    public boolean isTimerRunning()
    {
        return TimeoutManager.getInstance().hasTimeout(getTimerKey());
    }

    public void onNetworkClosed()
    {
        if (!enabled) {
            return;
        }
        // An already running timer is kept, so the back-off is not reset to its first interval.
        if (isTimerRunning()) {
            return;
        }
        VIULogger.water(3, "LsReconnect", 0, "API-> onNetworkClosed()");
        startReconnect();
    }

    public void onNetworkConnected()
    {
        if (!enabled) {
            return;
        }
        VIULogger.water(3, "LsReconnect", 0, "API-> onNetworkConnected()");
        EventManager.getInstance().register(NetworkChangeEvent.class, this);
        cancelReconnectTimer();
    }

    @Subscribe
    public void onEvent(NetworkChangeEvent event)
    {
        if (!enabled) {
            return;
        }
        // Any state other than NETWORK_NONE restarts the back-off from attempt zero, replacing a
        // timer that is already running.
        if (event.state != NetworkApi.NetworkType.NETWORK_NONE)
        {
            VIULogger.water(9, "LsReconnect", "CB-> onNetworkChanged(),state:" + event.state);
            startReconnect();
        }
    }

    public void scheduleReconnectTimer()
    {
        cancelReconnectTimer();
        long period = getBackoffPeriod();
        VIULogger.water(3, "LsReconnect", 0, String.format("startReconnectTimer(), count:%d,period:%d", new Object[] { Integer.valueOf(attemptCount), Long.valueOf(period) }));
        TimeoutManager.getInstance().startTimeout(getTimerKey(), period, new TimeoutCallback()
        {
            @Override
            public void onTimeout(String key, long elapsed)
            {
                // The next timer is scheduled before doReconnect runs, so a retry stays scheduled
                // even if doReconnect throws; retries end only through cancellation.
                attemptCount += 1;
                scheduleReconnectTimer();
                VIULogger.water(3, "LsReconnect", 0, "request reconnect");
                doReconnect();
            }
        });
    }

    public void startReconnect()
    {
        attemptCount = 0;
        VIULogger.water(8, "LsReconnect", 0, "API-> start reconnect");
        scheduleReconnectTimer();
    }

    public void stopReconnect()
    {
        VIULogger.water(8, "LsReconnect", 0, "API-> end reconnect");
        cancelReconnectTimer();
        EventManager.getInstance().unregister(NetworkChangeEvent.class, this);
    }

    public void tryReconnect()
    {
        if (!enabled)
        {
            return;
        }
        // stopReconnect also unregisters from NetworkChangeEvent, so afterwards change events are
        // ignored until onNetworkConnected subscribes again.
        stopReconnect();
        startReconnect();
    }
}
