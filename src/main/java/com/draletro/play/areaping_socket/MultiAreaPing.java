/*
 * Pings the other dial points one at a time, each through its own WebSocketPing, and reports only
 * delays to the quality report scheduler. start turns the dial point list into a queue of pings,
 * skipping the node already pinged for the current area, and starts the head. Callers then move on
 * with startNext, which stops the running ping and pops the next one. Pings come from PingFactory,
 * so one whose URL was requested before is reused and its interval is changed to 500 ms.
 */
package com.draletro.play.areaping_socket;

import android.text.TextUtils;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.core.datacenter.entity.DialPointEntity;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.play.areaping.AreaNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MultiAreaPing {
    private static MultiAreaPing instance;

    /**
     * Queue of pings not yet run, filled by start and consumed from the head by startNext.
     */
    private LinkedList<WebSocketPing> pendingPings;
    /**
     * The ping most recently started; startNext and stop stop it, and the field keeps pointing at
     * the stopped ping afterwards.
     */
    private WebSocketPing currentPing;
    private boolean started = false;


    private MultiAreaPing() {

    }
    private void startIpPing(WebSocketPing ip) {
        this.currentPing = ip;
        VIULogger.water(9, "MultiAreaSocketPing", "startIpPings, ping: " + ip.getNode().getUrl());
        ip.start();
        ip.setCallback(new WebSocketPing.PingCallback() {
            @Override
            public void onPingSuccess(String tag, long timeToken) {
                VIULogger.water(3, tag, "ping timeToken:" + timeToken);
                // Unlike AreaActualSocketPing, no status is recorded here: a success gives the
                // rounded delay, and a timeout or an error gives a fixed 999.
                QualityReportManager.getInstance().getScheduler().recordDelayOnly(Math.round(timeToken));
            }

            @Override
            public void onPingTimeout(String tag, long timeToken, long timeOut) {
                VIULogger.water(3, tag, "timeToken: " + timeToken + "> timeOut " + timeOut);
                QualityReportManager.getInstance().getScheduler().recordDelayOnly(999);
            }

            @Override
            public void onPingError(String tag, String msg) {
                VIULogger.water(3, tag, "error msg:" + msg);
                QualityReportManager.getInstance().getScheduler().recordDelayOnly(999);
            }
        });
    }

    private LinkedList<WebSocketPing> buildPings(List<DialPointEntity.BodyBean.DialPointsBean> dialPoints) {
        // A null list is logged as -1 and yields an empty queue.
        String count = dialPoints == null ? "-1" : dialPoints.size() + "";
        Log.d("tester42", "MultiAreaSocketPing convert dialPoints = " + count);
        String tempUrl = MultiAreaPing.currentUrl();
        LinkedList<WebSocketPing> list = new LinkedList<>();
        String logTag = "MultiAreaSocketPing";
        for (int index = 0; dialPoints != null && index < dialPoints.size(); index++) {
            DialPointEntity.BodyBean.DialPointsBean dp = dialPoints.get(index);
            VIULogger.water(3, logTag, index + ": url = " + dp.getRttWsUrl());
            // TextUtils.equals is null-safe, so when there is no current dial point (null URL),
            // only entries whose URL is also null are skipped here.
            if (TextUtils.equals(tempUrl, dp.getRttWsUrl())) {
                //exclude the same area node which has been started in AreaRttPing
                continue;
            }
            // nodeFromDialPoint returns null for an empty URL, so any node passed on has a URL and
            // getOrCreate cannot return null here.
            AreaNode node = PingUrls.nodeFromDialPoint(dp);
            if (node != null) {
                WebSocketPing webSocketPing = PingFactory.getOrCreate(node,"muti_area_rtt");
                // This changes the cached shared object, so the 500 ms interval also holds for any
                // other holder of the same URL.
                webSocketPing.setPingIntervalMs(500);
                list.add(webSocketPing);
            }
        }
        return list;
    }

    /**
     * Applies the same filter as buildPings without creating pings. Null or empty input is
     * returned as the same reference; otherwise a new list comes back. Example: three points where
     * the second matches the current URL give a two-element list.
     */
    public static List<DialPointEntity.BodyBean.DialPointsBean> excludeCurrentNode(List<DialPointEntity.BodyBean.DialPointsBean> dialPoints) {
        if (dialPoints == null || dialPoints.isEmpty()) {
            return dialPoints;
        }
        List<DialPointEntity.BodyBean.DialPointsBean> filtered = new ArrayList<>();
        int length = dialPoints.size();
        String tempUrl = MultiAreaPing.currentUrl();
        for (int i = 0; i < length; i++) {
            DialPointEntity.BodyBean.DialPointsBean dp = dialPoints.get(i);
            if (TextUtils.equals(tempUrl, dp.getRttWsUrl())) {
                //exclude the same area node which has been started in AreaRttPing
                continue;
            }
            filtered.add(dp);
        }
        return filtered;
    }


    private static String currentUrl() {
        AreaAccessInfo.BodyBean.DialPoint dialPoint = DataCenter.getInstance().getInfo().getDialPoint();
        if (dialPoint != null) {
            return dialPoint.getRtt_ws_url();
        }
        return null;
    }

    public static MultiAreaPing getInstance() {
        if (instance == null) {
            synchronized (MultiAreaPing.class) {
                if (instance == null) {
                    instance = new MultiAreaPing();
                }
            }
        }
        return instance;
    }

    private void stopCurrent() {
        if (currentPing != null) {
            currentPing.stop();
        }
    }

    public WebSocketPing getCurrentPing() {
        return currentPing;
    }

    /**
     * The queue is rebuilt on every call, but only a call made while not started starts a ping; a
     * later call just replaces the queue that startNext reads from.
     */
    public void start(List<DialPointEntity.BodyBean.DialPointsBean> dialPoints) {
        pendingPings = buildPings(dialPoints);
        VIULogger.water(3, "MultiAreaSocketPing", "onStart..");
        if (!started) {
            started = true;
            startNext();
        }
    }

    public void stop() {
        VIULogger.water(3, "MultiAreaSocketPing", "onStop..");
        // Clears started, so a later start begins again with the head of its new queue; the
        // remaining queue is not cleared.
        started = false;
        stopCurrent();
    }

    /**
     * Needs start to have run first, since pendingPings is only set there; popping removes the
     * ping from the queue before it starts.
     */
    public void startNext() {
        if (currentPing != null) {
            currentPing.stop();
        }
        if (pendingPings.size() != 0) {
            startIpPing(pendingPings.pop());
        }
    }
}
