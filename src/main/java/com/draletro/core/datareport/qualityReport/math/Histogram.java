package com.draletro.core.datareport.qualityReport.math;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Recorded values (ms) and their percentiles. */
public class Histogram {
    private final List<Integer> values = new ArrayList<>();

    public synchronized void record(int value) {
        values.add(value);
    }

    public synchronized int count() {
        return values.size();
    }

    /**
     * The smallest recorded value that at least fraction of the values do not exceed (nearest
     * rank); emptyValue when nothing was recorded.
     */
    public synchronized int percentile(int emptyValue, float fraction) {
        if (values.isEmpty()) {
            return emptyValue;
        }
        List<Integer> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        int rank = (int) Math.ceil(fraction * sorted.size());
        return sorted.get(Math.max(0, Math.min(sorted.size(), rank) - 1));
    }
}
