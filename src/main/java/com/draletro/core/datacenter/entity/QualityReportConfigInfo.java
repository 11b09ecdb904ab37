/*
 * Holds the quality-report settings that ComposeFromJson parses from a config body. Any key that
 * is missing keeps its default, and each debug URL falls back to its release URL. Reporting is on
 * only when the body enabled it and checkPermit has drawn this session into the sample.
 */
package com.draletro.core.datacenter.entity;

import org.json.JSONObject;

import java.util.Random;

/**
 * The quality report settings from the config server: whether reporting is on, the share of
 * sessions that report (percent), the report URLs, the report period and the sender's options.
 */
public class QualityReportConfigInfo {
    public boolean enabled;
    public int samplingRate = 100;
    public boolean permitted;
    public String PLATFORM_REPORT_URL;
    public String PLATFORM_REPORT_URL_DEBUG;
    public String DETAIL_REPORT_URL;
    public String DETAIL_REPORT_URL_DEBUG;
    public String FPS_REPORT_SSL_URL;
    public String FPS_REPORT_URL_DEBUG;
    public long reportIntervalMs = 10000L;
    public boolean gzip;
    public int maxFailureCount = 5;

    /** Draws whether this session is among the sampled share. */
    public void checkPermit() {
        // nextInt(100) yields 0 to 99, so a samplingRate of 30 admits 30 of the 100 possible
        // draws; a rate of 100 or more always permits, and 0 or less never does.
        permitted = new Random().nextInt(100) < samplingRate;
    }

    public boolean isEnabledSystem() {
        // permitted stays false until checkPermit runs, so a freshly parsed object reports nothing
        // even when enabled is true.
        return enabled && permitted;
    }

    public static QualityReportConfigInfo ComposeFromJson(String body) throws Exception {
        // The JSONObject constructor throws on a malformed body, and the exception leaves this
        // method.
        JSONObject json = new JSONObject(body);
        QualityReportConfigInfo info = new QualityReportConfigInfo();
        info.enabled = json.optBoolean("enabled", false);
        info.samplingRate = json.optInt("samplingRate", 100);
        info.PLATFORM_REPORT_URL = json.optString("platformReportUrl", null);
        // Read after the release URL so that a missing debug key copies the release value, null
        // included.
        info.PLATFORM_REPORT_URL_DEBUG = json.optString("platformReportUrlDebug", info.PLATFORM_REPORT_URL);
        info.DETAIL_REPORT_URL = json.optString("detailReportUrl", null);
        info.DETAIL_REPORT_URL_DEBUG = json.optString("detailReportUrlDebug", info.DETAIL_REPORT_URL);
        info.FPS_REPORT_SSL_URL = json.optString("fpsReportUrl", null);
        info.FPS_REPORT_URL_DEBUG = json.optString("fpsReportUrlDebug", info.FPS_REPORT_SSL_URL);
        info.reportIntervalMs = json.optLong("reportIntervalMs", info.reportIntervalMs);
        info.gzip = json.optBoolean("gzip", false);
        info.maxFailureCount = json.optInt("maxFailureCount", info.maxFailureCount);
        return info;
    }
}
