package com.draletro.core.datareport.qualityReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.api.LightPlayImpl;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.qualityReport.collection.FpsCollector;
import com.draletro.core.datareport.qualityReport.entity.QualityStats;
import com.draletro.core.datareport.qualityReport.math.Histogram;
import com.draletro.core.gameFlow.GameFlowCode;
import com.draletro.core.eventsystem.EventManager;
import com.draletro.core.eventsystem.NetworkChangeEvent;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.play.areaping_socket.ReconnectScheduler;
import com.draletro.play.utils.ConfigFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.PingServerStandIn;

/**
 * The quality side as the game flow runs it: once the game plays, the current area (which the
 * area-access service gave the prepared session) is pinged over
 * the echo websocket (RTT to the host as status 2111, a report 4800001), the frame report starts
 * (4800002), and the other areas from the dial-point service are pinged and their p95 reported
 * (4800004) and cached.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityPingFlowTest {
    private PingServerStandIn server;
    private final List<int[]> rtts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PingServerStandIn();
    }

    @After
    public void tearDown() {
        GameFlowManager.getInstance().goToState(GameFlowCode.idle, null);
        waitFor(() -> GameFlowManager.getInstance().getState() == GameFlowCode.idle, 5000);
        // The session belongs to the DataCenter singleton; clearing areaAccessInfo keeps the next
        // test from seeing this test's area.
        DataCenter.getInstance().getSession().areaAccessInfo = null;
        server.close();
    }

    private void waitFor(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // keeps the looper clock with the real one, so the ping threads' delayed ticks come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // A final idle runs whatever the last tick posted, even when the wait ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first body received on the path whose eventId matches, or null; optInt gives 0
     * for a missing field, so bodies without an eventId never match these nonzero ids.
     */
    private JSONObject report(String path, int eventId) throws Exception {
        for (PingServerStandIn.Received r : server.receivedOn(path)) {
            JSONObject json = new JSONObject(r.text());
            if (json.optInt("eventId") == eventId) {
                return json;
            }
        }
        return null;
    }

    /**
     * Swallows parse errors so it can sit inside waitFor's condition; a body that isn't JSON makes
     * it answer false.
     */
    private boolean hasReport(String path, int eventId) {
        try {
            return report(path, eventId) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void playingPingsAreasReportsRttAndP95() throws Exception {
        String ws = server.wsUrl();
        server.put("/config/quality", "{\"ret\":{\"code\":0},\"body\":{\"enabled\":true,\"samplingRate\":100,"
                + "\"platformReportUrl\":\"" + server.httpUrl("/report") + "\",\"fpsReportUrl\":\"" + server.httpUrl("/fps")
                + "\",\"reportIntervalMs\":500,\"gzip\":true}}");
        server.put("/dialpoints", "{\"body\":{\"clientInfo\":{\"ipAddress\":\"10.1.2.3\"},\"dialPoints\":["
                + "{\"rttWsUrl\":\"" + ws + "/a\",\"dialIsp\":\"isp\",\"idc\":\"idc-a\",\"areaType\":1},"
                + "{\"rttWsUrl\":\"" + ws + "/b\",\"dialIsp\":\"isp\",\"idc\":\"idc-b\",\"areaType\":2}]}}");
        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo app = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        if (app.metaData == null) {
            app.metaData = new Bundle();
        }
        app.metaData.putString(LightPlayImpl.QUALITY_CONFIG_URL_KEY, server.httpUrl("/config/quality"));
        app.metaData.putString(LightPlayImpl.DIAL_POINT_URL_KEY, server.httpUrl("/dialpoints"));
        app.metaData.putString(LightPlayImpl.CLOUD_CONFIG_URL_KEY, server.httpUrl("/config/cloud"));
        app.metaData.putString(LightPlayImpl.AREA_ACCESS_URL_KEY, server.httpUrl("/area"));
        // The area-access answer names idc-a and the /a socket, so a is the current area and b is
        // the only other one.
        server.put("/area", "{\"body\":{\"idc\":\"idc-a\",\"areaType\":1,"
                + "\"dialPoint\":{\"rtt_ws_url\":\"" + ws + "/a\",\"dial_isp\":\"isp\"}}}");
        ILightPlay lightPlay = APIFactory.createILightPlay();
        Bundle init = new Bundle();
        init.putString("appId", "app1");
        init.putString("accessKey", "key");
        init.putString("uuid", "42");
        lightPlay.initSDK(context, init);
        lightPlay.setOnStatusListener((status, v1, v2, reportCode, msg) -> {
            if (status == 2111) rtts.add(new int[]{v1, v2});
        });
        // Waits until the quality config has been fetched and applied, so the playing state below
        // finds reporting enabled.
        waitFor(() -> QualityReportDataCenter.getInstance().getConfigInfo().enabled, 5000);
        // the area-access service gives the prepared session area idc-a, whose RTT socket is ws/a
        lightPlay.prepareForParams("1001", new Bundle());
        waitFor(() -> DataCenter.getInstance().getSession().getIdc() != null, 5000);
        assertEquals(ws + "/a", DataCenter.getInstance().getSession().getDialPoint().getRtt_ws_url());

        // Entering playing directly, without startPlay, is what starts the pings and the frame
        // report here.
        GameFlowManager.getInstance().goToState(GameFlowCode.playing, null);

        // current area: RTTs reach the host and the periodic report (sent gzip) carries their p95
        waitFor(() -> rtts.size() >= 3 && hasReport("/report", 4800001), 8000);
        assertTrue("rtt reports " + rtts.size(), rtts.size() >= 3);
        // Loopback round trips sit far below 200 ms, so this bound only rejects values nowhere
        // near a real loopback RTT.
        assertTrue(rtts.get(0)[0] >= 0 && rtts.get(0)[0] < 200);
        assertEquals(1, rtts.get(0)[1]);
        JSONObject area = report("/report", 4800001);
        assertNotNull(area);
        assertEquals(DataCenter.getInstance().getSession().getFlowId(), area.getString("flowId"));
        assertEquals("42", area.getString("uuid"));
        assertTrue(area.getJSONObject("data").getInt("p95") < 200);
        assertTrue(area.getJSONObject("data").getInt("count") > 0);
        assertTrue(area.getJSONObject("summary").getJSONObject("status").getInt("1_0") > 0);
        assertTrue(hasReport("/fps", 4800002));

        // dial points: asked with the session's flow id; the other area (idc-b) gets a p95 after 10 s
        JSONObject ask = new JSONObject(server.receivedOn("/dialpoints").get(0).text());
        assertEquals(DataCenter.getInstance().getSession().getFlowId(), ask.getString("flow_id"));
        // 14 s leaves room beyond the 10 s the other area is pinged before its p95 is sent.
        waitFor(() -> hasReport("/fps", 4800004), 14000);
        JSONObject multi = report("/fps", 4800004);
        assertNotNull(multi);
        JSONArray samples = multi.getJSONArray("data");
        // One sample only: the current area, idc-a, is not part of this report.
        assertEquals(1, samples.length());
        assertEquals("idc-b", samples.getJSONObject(0).getString("areaId"));
        int p95 = samples.getJSONObject(0).getInt("rtt");
        assertTrue("p95 " + p95, p95 >= 0 && p95 < 200);
        // the cache is written after the report is handed to the network thread
        waitFor(() -> ConfigFileUtils.readRttCache() != null, 3000);
        assertEquals(p95, ConfigFileUtils.readRttCache().get("10.1.2.3-idc-b-127.0.0.1").rtt);
    }

    @Test
    public void fpsCollectorTakesLateFramesAndCountsAgainAfterRestart() throws Exception {
        FpsCollector fps = new FpsCollector();
        fps.start();
        fps.stop();
        // the decoder's frame callbacks may still come after the quality side stopped
        fps.onFrameBegin(20);
        fps.onFrame(20);
        fps.onFrameEnd(20);

        // started again (the game plays again): frames go into a fresh minute's stats each second
        fps.start();
        fps.onFrame(20);
        // stats is private, so reflection is used to read the per-minute stats object the
        // collector fills.
        java.lang.reflect.Field stats = FpsCollector.class.getDeclaredField("stats");
        stats.setAccessible(true);
        waitFor(() -> {
            try {
                QualityStats s = (QualityStats) stats.get(fps);
                // A bucket holding exactly 1 means the frame sent after restart was counted, and
                // the frame sent after stop was not added to it.
                return s != null && s.frameSums.containsValue(1);
            } catch (IllegalAccessException e) {
                return false;
            }
        }, 3000);
        assertTrue(((QualityStats) stats.get(fps)).frameSums.containsValue(1));
        // Stopped so the collector's per-second work doesn't run on into later tests.
        fps.stop();
    }

    @Test
    public void networkChangeStartsAPendingPingReconnectOver() {
        List<String> recovered = new CopyOnWriteArrayList<>();
        ReconnectScheduler scheduler = new ReconnectScheduler("test") {
            @Override
            public void reconnect() {
            }

            @Override
            public void onNetworkRecovered() {
                recovered.add("recovered");
            }
        };
        scheduler.onNetworkConnectFail();
        // Two failed connects raise retryCount above 0 before the event.
        scheduler.onNetworkConnectFail();
        EventManager.getInstance().post(new NetworkChangeEvent(NetworkApi.NetworkType.NETWORK_WIFI));
        // post delivers synchronously here, since the asserts follow with no wait: the Wi-Fi
        // change resets retryCount to 0 and calls onNetworkRecovered once.
        assertEquals(0, scheduler.retryCount);
        assertEquals(1, recovered.size());
        scheduler.start();
    }

    @Test
    public void p95IsTheNearestRankAndEmptyIsTheTimeoutValue() {
        Histogram h = new Histogram();
        // With no samples, the result is the fallback passed in, 999.
        assertEquals(999, h.percentile(999, 0.95F));
        for (int i = 100; i >= 1; i--) {
            h.record(i);
        }
        // 100 values from 1 to 100, recorded in falling order; the nearest rank is ceil(0.95×100)
        // = 95, so p95 is 95 whatever the insert order.
        assertEquals(95, h.percentile(999, 0.95F));
        h.record(5000);
        // 101 values: ceil(0.95×101) = ceil(95.95) = 96, and the 5000 outlier takes rank 101, so
        // p95 moves to 96.
        assertEquals(96, h.percentile(999, 0.95F));
    }
}
