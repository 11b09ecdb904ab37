package com.draletro.core.datareport.qualityReport.math;

import java.util.concurrent.atomic.AtomicInteger;

/** Increasing ids that order the per-second samples of a report. */
public class SequenceIds {
    private static final AtomicInteger next = new AtomicInteger();

    public static int nextId() {
        return next.incrementAndGet();
    }
}
