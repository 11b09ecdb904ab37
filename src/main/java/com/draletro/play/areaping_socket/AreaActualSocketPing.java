/*
 * Keeps one ping running against the area node currently chosen in DataCenter and feeds each
 * result into the quality report scheduler. getInstance lazily builds the singleton, which takes
 * its WebSocketPing from PingFactory keyed by the node URL, so it may share that object with
 * AreaRttSocketPing. start runs the ping once per instance and attaches a callback that records
 * status and delay. stop tears the ping down and drops the singleton, so the next getInstance
 * reads the current node again.
 */
package com.draletro.play.areaping_socket;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.play.areaping.AreaNode;

public class AreaActualSocketPing {

    private static AreaActualSocketPing instance;

    private WebSocketPing ping;
    private boolean started = false;

    private AreaActualSocketPing() {
        // With no dial point there is no node, so ping stays null and startPing only logs and
        // returns.
        AreaNode node = PingUrls.currentNode();
        if (node != null) {
            this.ping = PingFactory.getOrCreate(node, "area_rtt");
        }
    }

    public static AreaActualSocketPing getInstance() {
        if (instance == null) {
            synchronized (AreaActualSocketPing.class) {
                if (instance == null) {
                    instance = new AreaActualSocketPing();
                }
            }
        }
        return instance;
    }

    private void startPing() {
        VIULogger.water(3, "IPRTTSocketPing222", this + ": --------------start AreaActualSocketSinglePing");
        if (ping == null) {
            VIULogger.water(3, "IPRTTSocketPing222", this + ": --------------start AreaActualSocketSinglePing null, return !");
            return;
        }
        ping.start();
        // The callback is set after start(), so any result WebSocketPing delivers before this
        // assignment finds no callback and is not recorded.
        ping.setCallback(new WebSocketPing.PingCallback() {
            @Override
            public void onPingSuccess(String tag, long timeToken) {
                VIULogger.water(3, tag, "ping timeToken:" + timeToken);
                // A success records status arguments (1, 0) and the rounded round-trip time; a
                // timeout or an error records (1, 1) and a fixed delay of 999.
                QualityReportManager.getInstance().getScheduler().recordStatus(1, 0);
                QualityReportManager.getInstance().getScheduler().recordDelay(Math.round(timeToken));
            }

            @Override
            public void onPingTimeout(String tag, long timeToken, long timeOut) {
                VIULogger.water(3, tag, "timeToken: " + timeToken + "> timeOut " + timeOut);
                QualityReportManager.getInstance().getScheduler().recordStatus(1, 1);
                QualityReportManager.getInstance().getScheduler().recordDelay(999);
            }

            @Override
            public void onPingError(String tag, String msg) {
                VIULogger.water(3, tag, "error msg:" + msg);
                QualityReportManager.getInstance().getScheduler().recordStatus(1, 1);
                QualityReportManager.getInstance().getScheduler().recordDelay(999);
            }
        });
    }


    private void stopPing() {
        if (ping != null) {
            ping.stop();
            // Nulling the field makes a later start on this object return early in startPing; stop
            // also clears instance, so getInstance builds a fresh object instead.
            ping = null;
        }
    }


    public void start() {
        VIULogger.water(3, "AreaActualSocketSinglePing", "onStart..");
        if (!started) {
            started = true;
            startPing();
        }
    }

    public void stop() {
        VIULogger.water(3, "AreaActualSocketSinglePing", "onStop..");
        started = false;
        stopPing();
        instance = null;
    }
}
