/*
 * Schedules delayed reconnect attempts on its own HandlerThread with growing delays, and listens
 * for network changes while an attempt is pending. Subclasses supply reconnect, which runs on the
 * work thread when the delay expires, and onNetworkRecovered, which runs when a network change
 * reports a network. Socket events call onNetworkClosed or onNetworkConnectFail to schedule an
 * attempt, and onNetworkConnected to stop listening. start quits the work thread and unregisters,
 * after which scheduling does nothing.
 */
package com.draletro.play.areaping_socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.eventsystem.EventManager;
import com.draletro.core.eventsystem.NetworkChangeEvent;
import com.draletro.core.network.api.NetworkApi;

import org.greenrobot.eventbus.Subscribe;

public abstract class ReconnectScheduler implements Handler.Callback {

    /**
     * The constructor appends the id; for example, id "area_rtt" gives
     * "AreaSocketReconnect_area_rtt".
     */
    public String tag = "AreaSocketReconnect";
    private Handler workHandler;
    /**
     * Indexes the delay table; it is raised on each schedule and reset to 0 by a network change
     * event.
     */
    public int retryCount = 0;
    private boolean scheduled = false;


    public abstract void reconnect();

    public abstract void onNetworkRecovered();


    public ReconnectScheduler(String id) {
        tag += "_" + id;
        if (workHandler == null) {
            // Each scheduler creates its own thread, so each instance owns one looper until start
            // releases it.
            HandlerThread thread = new HandlerThread(toString());
            thread.start();
            workHandler = new Handler(thread.getLooper(), this);
        }
    }

    private void releaseWorkHandler() {
        VIULogger.water(9, tag, "releaseWorkHandle: ");
        if (workHandler != null) {
            workHandler.getLooper().quitSafely();
            workHandler = null;
        }
    }

    public void start() {
        // With workHandler null, scheduleReconnect returns early, so this shuts the scheduler down
        // for good; a new instance is needed to schedule again.
        releaseWorkHandler();
        // Drops any network-event registration still held.
        EventManager.getInstance().unregister(NetworkChangeEvent.class, this);

    }




    private static final int MSG_RECONNECT = 1;

    public void onNetworkClosed(int code) {
        VIULogger.water(9, tag, 0, "API-> onNetworkClosed()," + "code" + code);
        rescheduleReconnect();
    }


    public long getReconnectDelay() {
        // Clamps to the last table entry: with a three-entry table, retryCount 0, 1 and 2 use
        // their own entries, and 3 or more reuse the last one. The value in seconds is then turned
        // into milliseconds.
        long delay = retryCount < NetworkApi.RECONNECT_DELAY_SECONDS.length ? NetworkApi.RECONNECT_DELAY_SECONDS[retryCount] :
                NetworkApi.RECONNECT_DELAY_SECONDS[NetworkApi.RECONNECT_DELAY_SECONDS.length - 1];
        return delay * 1000;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public void onNetworkConnectFail() {

        VIULogger.water(9, tag, 0, "API-> onNetworkConnectFail()");

        rescheduleReconnect();

    }

    public void onNetworkConnected() {
        VIULogger.water(9, tag, 0, "API-> onNetworkConnected()");
        EventManager.getInstance().unregister(NetworkChangeEvent.class, this);
        // Reports a reconnect success with the retry count only when at least one retry was
        // scheduled.
        if (retryCount > 0) {
            AppReporter.getInstance().report(ReportCode.CODE_INIT_PING_RECONNECT_SUCCESS, "", 0, 0, retryCount + "", 0);
        }
    }


    /**
     * 停止当前计时器，且重新计时准备重连
     */
    synchronized public void rescheduleReconnect() {
        // Removing the queued message first means a reschedule replaces the pending reconnect
        // instead of adding a second one.
        if (isScheduled()) {
            if (workHandler != null) {
                VIULogger.water(8, tag, 0, "removeMessage MSG_RECONNECT");
                workHandler.removeMessages(MSG_RECONNECT);
            }

        }
        scheduleReconnect();

    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_RECONNECT) {
            // Cleared before reconnect runs, so a failure reported during it schedules afresh
            // without removing anything.
            scheduled = false;
            VIULogger.water(9, tag, "requestReconnect");
            reconnect();
        }
        return true;
    }

    synchronized public void scheduleReconnect() {
        if (workHandler == null) {
            VIULogger.water(6, tag, "mWorkHandle null,return");
            return;
        }
        // While a reconnect is pending, a network change starts the backoff over; onNetworkConnected
        // and start() unregister.
        EventManager.getInstance().register(NetworkChangeEvent.class, this);
        workHandler.sendEmptyMessageDelayed(MSG_RECONNECT, getReconnectDelay());
        VIULogger.water(9, tag, 0, String.format("startReconnectDelayMsg(), count:%d,period:%d", retryCount, getReconnectDelay()));
        scheduled = true;
        // Incremented after use, so the first attempt uses the table's first entry and each later
        // attempt uses the next one.
        retryCount += 1;
    }

    @Subscribe
    public void onEvent(NetworkChangeEvent event) {
        // Any state other than no network resets the backoff and hands control to the subclass.
        if (event.state != NetworkApi.NetworkType.NETWORK_NONE) {
            VIULogger.water(9, tag, "CB-> onNetworkChanged()," + "state:" + event.state);
            retryCount = 0;
            onNetworkRecovered();
        }
    }


}
