package com.draletro.core.datareport.qualityReport.helper;

/** Sorts a frame by its cost: 0 smooth, 1 slow (over SLOW_MS), 2 frozen (over FROZEN_MS). */
public class FrameCounter {
    public static final long SLOW_MS = 50;
    public static final long FROZEN_MS = 200;

    public int classify(long costMs) {
        if (costMs > FROZEN_MS) {
            return 2;
        }
        return costMs > SLOW_MS ? 1 : 0;
    }
}
