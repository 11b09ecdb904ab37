/*
 * Gathers one session's ping figures between reports and queues them to QualityReportSender as an
 * area-RTT event. recordStatus counts outcomes under type_status keys, and recordDelay fills a
 * histogram of the current area's round trips. start opens the first period, and onTick sends once
 * reportIntervalMs has passed. stop sends the partial period before it clears started. The RTTs of
 * other areas and the frame figures go to the two collectors, which start and stop with this
 * scheduler.
 */
package com.draletro.core.datareport.qualityReport;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.entity.QualityReportConfigInfo;
import com.draletro.core.datareport.qualityReport.collection.FpsCollector;
import com.draletro.core.datareport.qualityReport.collection.MultiAreaRttCollector;
import com.draletro.core.datareport.qualityReport.helper.ReportJsonBuilder;
import com.draletro.core.datareport.qualityReport.math.Histogram;
import com.draletro.play.binding.monitor.PlayMonitor;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Collects the quality figures of one session: the current area's ping results (recordStatus,
 * recordDelay), the other areas' RTTs (recordDelayOnly, for MultiAreaRttCollector) and the frame
 * figures (FpsCollector). On each tick it sends the current area's figures once per report period.
 */
public class ReportScheduler {
    public static final int EVENT_AREA_RTT = 4800001;
    private static final String TAG = "QualityReportScheduler";

    private final FpsCollector fpsCollector = new FpsCollector();
    private final MultiAreaRttCollector multiAreaRttCollector = new MultiAreaRttCollector();
    private Histogram delays = new Histogram();
    private final Map<String, Integer> statusCounts = new TreeMap<>();
    private volatile boolean started;
    private long periodStartMs;

    public FpsCollector getFpsCollector() {
        return fpsCollector;
    }

    public MultiAreaRttCollector getMultiAreaRttCollector() {
        return multiAreaRttCollector;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        periodStartMs = System.currentTimeMillis();
        fpsCollector.start();
        multiAreaRttCollector.start();
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        // Flushes the unfinished period while started is still true, so the last samples are not
        // dropped.
        report(System.currentTimeMillis());
        started = false;
        fpsCollector.stop();
        multiAreaRttCollector.stop();
    }

    public synchronized void onTick() {
        long now = System.currentTimeMillis();
        // The period is read from the current config on every tick; with the default of 10000 ms,
        // the first tick at least 10 s after periodStartMs sends.
        if (started && now - periodStartMs >= QualityReportDataCenter.getInstance().getConfigInfo().reportIntervalMs) {
            report(now);
        }
    }

    /** type 1 is the area ping; status 0 a reply in time, 1 a timeout or error. */
    public synchronized void recordStatus(int type, int status) {
        // Keys such as "1_0" count the area pings answered in time and "1_1" the timeouts; the
        // TreeMap keeps the keys sorted when they become JSON.
        String key = type + "_" + status;
        Integer n = statusCounts.get(key);
        statusCounts.put(key, n == null ? 1 : n + 1);
    }

    /** A round trip of the current area, also shown to the host. */
    public synchronized void recordDelay(int delayMs) {
        delays.record(delayMs);
        PlayMonitor.getInstance().getStats().reportDelay(delayMs);
    }

    /** A round trip of another area, probed by MultiAreaPing. */
    public void recordDelayOnly(int delayMs) {
        multiAreaRttCollector.recordSample(delayMs);
    }

    private void report(long now) {
        // An empty period sends nothing and only restarts the window, so idle time is not added to
        // the length of the next period.
        if (delays.count() == 0 && statusCounts.isEmpty()) {
            periodStartMs = now;
            return;
        }
        JSONObject data = new JSONObject();
        JSONObject summary = new JSONObject();
        try {
            // With statuses but no delays (every ping timed out), both percentiles come out as
            // 999, the empty value passed in.
            data.put("p50", delays.percentile(999, 0.5F));
            data.put("p95", delays.percentile(999, 0.95F));
            data.put("count", delays.count());
            summary.put("status", new JSONObject(statusCounts));
        } catch (Exception ignored) {
        }
        // Measured before periodStartMs is reset; the int cast holds periods up to about 24 days.
        int period = (int) (now - periodStartMs);
        // Both collections restart here, so the next period holds only new samples.
        delays = new Histogram();
        statusCounts.clear();
        periodStartMs = now;
        QualityReportConfigInfo config = QualityReportDataCenter.getInstance().getConfigInfo();
        JSONObject json = ReportJsonBuilder.build(EVENT_AREA_RTT, data, (int) config.reportIntervalMs, now, summary, period);
        VIULogger.water(3, TAG, "report " + json);
        QualityReportSender.getInstance().enqueue(QualityReportDataCenter.getInstance().getPlatformReportUrl(), json,
                config.gzip, config.maxFailureCount);
    }
}
