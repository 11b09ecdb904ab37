package com.telderex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telderex.analytics.YiKeAnalytics;
import com.telderex.micro.analytics.ReportHandler;
import com.telderex.micro.analytics.ReportServerStandIn;
import com.telderex.micro.registry.StringRegistry;
import com.telderex.utils.EventReportUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Events from EventTrack through YiKeAnalytics and the report thread to the report server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTrackReportTest {

    private static final long WAIT_MS = 10_000;

    private ReportServerStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new ReportServerStandIn(0);
        ReportHandler.reportUrl = server.url();
        StringRegistry.getInstance().entries.clear();
        app = RuntimeEnvironment.getApplication();
        EventTrack.initialize(app, "7", "store");
    }

    @After
    public void tearDown() throws Exception {
        // Statics outlive the test in the sandbox: later tests must not report.
        YiKeAnalytics.disableDataCollect();
        server.close();
        ReportHandler.reportUrl = null;
    }

    @Test
    public void eventReachesReportServerWithCommonFields() throws Exception {
        EventTrack.enableDataCollect();
        EventReportUtils.errorLightPlay(3, 0, "no stream");

        JSONObject report = new JSONObject(server.takeReport(WAIT_MS));
        assertEquals("app_error", report.getString("event"));
        JSONObject params = new JSONObject(report.getString("event_params"));
        assertEquals(3, params.getInt("code"));
        assertEquals("no stream", params.getString("message"));
        assertFalse(params.has("report"));
        assertEquals("7", report.getString("channel_id"));
        assertEquals("store", report.getString("channel"));
        assertEquals(app.getPackageName(), report.getString("package_name"));
        assertEquals("Android", report.getString("system"));
        assertEquals("Android", report.getString("app_type"));
        assertEquals(1, report.getInt("user_type"));
        assertEquals(0, report.getInt("in_beta"));
        assertTrue(report.getLong("timestamp") > 0);
        assertTrue(report.getString("date").length() > 0);
        String deviceId = report.getString("device_id");
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, app.getSharedPreferences("yike_prefs", 0).getString("yike_device_id", ""));
        assertTrue(app.getSharedPreferences("yike_prefs", 0).getBoolean("yike_legal_check", false));
    }

    @Test
    public void reportDateIsUtcOnADeviceOutsideUtc() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            EventTrack.enableDataCollect();
            EventTrack.event("app_start");

            JSONObject report = new JSONObject(server.takeReport(WAIT_MS));
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            assertEquals(utc.format(new Date(report.getLong("timestamp"))), report.getString("date"));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void nothingIsSentBeforeConsent() throws Exception {
        EventTrack.event("before_consent");
        EventTrack.enableDataCollect();
        EventTrack.event("after_consent");

        // The report thread sends in order, so an event sent before consent would come first.
        assertEquals("after_consent", new JSONObject(server.takeReport(WAIT_MS)).getString("event"));
        assertNull(server.takeReport(200));
    }

    @Test
    public void failedHeartbeatStaysCachedAndGoesOutOnNetRecovery() throws Exception {
        EventTrack.enableDataCollect();
        server.setFailing(true);
        EventTrack.event("app_error");
        EventTrack.event("app_heartbeats");
        List<String> cache = StringRegistry.getInstance().entries;
        waitForCacheSize(cache, 1);
        List<String> cached = copy(cache);
        assertEquals(1, cached.size());
        assertEquals("app_heartbeats", new JSONObject(cached.get(0)).getString("event"));

        server.setFailing(false);
        EventTrack.event("net_recovery");
        assertEquals("net_recovery", new JSONObject(server.takeReport(WAIT_MS)).getString("event"));
        assertEquals(cached.get(0), server.takeReport(WAIT_MS));
        waitForCacheSize(cache, 0);
        assertEquals(0, cacheSize(cache));
    }

    private static void waitForCacheSize(List<String> cache, int size) throws InterruptedException {
        long deadline = System.currentTimeMillis() + WAIT_MS;
        while (cacheSize(cache) != size && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    private static int cacheSize(List<String> cache) {
        synchronized (cache) {
            return cache.size();
        }
    }

    private static List<String> copy(List<String> cache) {
        synchronized (cache) {
            return new ArrayList<>(cache);
        }
    }
}
