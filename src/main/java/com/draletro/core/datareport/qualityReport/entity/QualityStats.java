/*
 * Holds frame figures as per-second maps keyed by sequence id, together with four begin/end slow
 * and frozen counters. finalizeStats builds the summary from the totals, the average rate and
 * those counters, and getSummary returns null until it has run. getStatsMap renders the six maps
 * as key-ordered JSON objects.
 */
package com.draletro.core.datareport.qualityReport.entity;

import com.draletro.core.common.log.VIULogger;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

/** One minute of frame figures: per-second values keyed by sequence id, and the slow/frozen counts. */
public class QualityStats {
    public int frozenBegin;
    public int slowBegin;
    public int frozenEnd;
    public int slowEnd;
    /**
     * Concurrent sorted maps allow values to be added while a report iterates over them.
     */
    public final Map<Integer, Integer> frameSums = new ConcurrentSkipListMap<>();
    public final Map<Integer, Integer> slowCounts = new ConcurrentSkipListMap<>();
    public final Map<Integer, Integer> frozenCounts = new ConcurrentSkipListMap<>();
    public final Map<Integer, Integer> rateValues = new ConcurrentSkipListMap<>();
    public final Map<Integer, Integer> fpsValues = new ConcurrentSkipListMap<>();
    public final Map<Integer, Integer> smoothnessValues = new ConcurrentSkipListMap<>();
    private boolean logEnabled;
    private JSONObject summary;

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * The sum is kept in a long, so adding many per-second int counts does not overflow.
     */
    public long getTotalFrames() {
        long total = 0;
        for (int v : frameSums.values()) {
            total += v;
        }
        return total;
    }

    /** Fixes the summary (totals and the average rate) before the report is built. */
    public void finalizeStats() {
        long rateSum = 0;
        for (int v : rateValues.values()) {
            rateSum += v;
        }
        summary = new JSONObject();
        try {
            summary.put("totalFrames", getTotalFrames());
            // Uses integer division: rates of 59, 60 and 60 sum to 179 and average 59. With no
            // samples the average is 0, which avoids dividing by zero.
            summary.put("avgRate", rateValues.isEmpty() ? 0 : rateSum / rateValues.size());
            summary.put("slowBegin", slowBegin);
            summary.put("frozenBegin", frozenBegin);
            summary.put("slowEnd", slowEnd);
            summary.put("frozenEnd", frozenEnd);
        } catch (Exception ignored) {
        }
        // Logged only after setLogEnabled(true).
        if (logEnabled) {
            VIULogger.water(3, "QualityStats", "summary " + summary);
        }
    }

    public JSONObject getSummary() {
        return summary;
    }

    public JSONObject getStatsMap() {
        JSONObject json = new JSONObject();
        try {
            json.put("frameSum", toJson(frameSums));
            json.put("slow", toJson(slowCounts));
            json.put("frozen", toJson(frozenCounts));
            json.put("rate", toJson(rateValues));
            json.put("fps", toJson(fpsValues));
            json.put("smoothness", toJson(smoothnessValues));
        } catch (Exception ignored) {
        }
        return json;
    }

    private static JSONObject toJson(Map<Integer, Integer> values) throws Exception {
        JSONObject json = new JSONObject();
        // The TreeMap copy takes a snapshot of the concurrent map and visits its keys in numeric
        // order, so 9 comes before 10 before the keys turn into strings.
        for (Map.Entry<Integer, Integer> e : new TreeMap<>(values).entrySet()) {
            json.put(String.valueOf(e.getKey()), e.getValue());
        }
        return json;
    }
}
