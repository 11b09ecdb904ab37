/*
 * Keeps the probed areas' RTT samples in insertion order and renders them for a report.
 * getSampleList gives one JSON object per sample. getSummary gives the count, the lowest RTT and
 * its area, and getDurationMs the span between the first and last timestamps. reportEnabled is
 * stored for callers and is not read here.
 */
package com.draletro.core.datareport.qualityReport.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The p95 RTT of each probed area, in the order they were taken. */
public class RttSamples {
    /**
     * The copy-on-write list lets the getters iterate while samples are added elsewhere.
     */
    public final List<RttSample> samples = new CopyOnWriteArrayList<>();
    private boolean reportEnabled;

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    /** From the first sample to the last, in ms. */
    public long getDurationMs() {
        if (samples.isEmpty()) {
            return 0;
        }
        // Timestamps are in seconds, so samples at 100 and 103 give 3000 ms; insertion order, not
        // time, decides which samples count as first and last.
        return samples.get(samples.size() - 1).timestamp * 1000 - samples.get(0).timestamp * 1000;
    }

    public JSONArray getSampleList() {
        JSONArray array = new JSONArray();
        for (RttSample s : samples) {
            JSONObject o = new JSONObject();
            try {
                o.put("areaId", s.areaId);
                o.put("ip", s.ip);
                o.put("rtt", s.rtt);
                o.put("ts", s.timestamp);
            } catch (Exception ignored) {
            }
            array.put(o);
        }
        return array;
    }

    public JSONObject getSummary() {
        JSONObject json = new JSONObject();
        // -1 marks that no sample has been seen yet, so the first sample always wins. Ties keep
        // the earlier sample because the comparison is strict. An empty list reports a count of 0,
        // a bestRtt of -1 and no area.
        int best = -1;
        String bestArea = null;
        for (RttSample s : samples) {
            if (best < 0 || s.rtt < best) {
                best = s.rtt;
                bestArea = s.areaId;
            }
        }
        try {
            json.put("count", samples.size());
            json.put("bestRtt", best);
            json.put("bestArea", bestArea);
        } catch (Exception ignored) {
        }
        return json;
    }

    public static class RttSample {
        public final String areaId;
        public final String ip;
        public final int rtt;
        /** Seconds. */
        public final long timestamp;

        public RttSample(String areaId, String ip, int rtt, long timestamp) {
            this.areaId = areaId;
            this.ip = ip;
            this.rtt = rtt;
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return "RttSample{areaId=" + areaId + ", ip=" + ip + ", rtt=" + rtt + ", ts=" + timestamp + "}";
        }
    }
}
