/*
 * Runs the ping to the area node currently chosen in DataCenter as a lazily built singleton,
 * without attaching a result callback. The WebSocketPing comes from PingFactory under an empty id
 * and is shared with any other caller that asks for the same node URL. start and stop are guarded
 * by the started flag. Unlike AreaActualSocketPing, the instance and its ping survive stop, so
 * start can run the same ping again.
 */
package com.draletro.play.areaping_socket;

import android.content.Context;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.areaping.AreaNode;

public class AreaRttSocketPing {

    private static AreaRttSocketPing instance;

    private WebSocketPing ping;
    private boolean started = false;

    private AreaRttSocketPing() {
        AreaNode node = PingUrls.currentNode();
        if (node != null) {
            this.ping = PingFactory.getOrCreate(node, "");
        }
    }

    public static AreaRttSocketPing getInstance() {
        if (instance == null) {
            synchronized (AreaRttSocketPing.class) {
                if (instance == null) {
                    instance = new AreaRttSocketPing();
                }
            }
        }
        return instance;
    }

    private void startPing() {
        VIULogger.water(3, "IPRTTSocketPing222", this + ": --------------start AreaRTTSocketPing");
        if (ping == null) {
            VIULogger.water(3, "IPRTTSocketPing222", this + ": --------------start AreaRTTSocketPing null, return !");
            return;
        }
        ping.start();
    }


    private void stopPing() {
        // This only stops while started is still true; stop clears the flag after calling here, so
        // that order matters, and a second stop does nothing.
        if (started && ping != null) {
            ping.stop();
        }
    }


    public void start() {
        VIULogger.water(3, "AreaRTTSocketPing", "onStart..");
        if (!started) {
            started = true;
            startPing();
        }

        Context context = DataCenter.getInstance().getAppInfo().appContext;
    }

    public void stop() {
        VIULogger.water(3, "AreaRTTSocketPing", "onStop..");
        stopPing();
        started = false;
    }


    public static class PingFlags {
        public static boolean enabled;
    }
}
