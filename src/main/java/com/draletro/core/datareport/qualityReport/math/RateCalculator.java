package com.draletro.core.datareport.qualityReport.math;

/** Counts frames since the last reset; read once a second it is the frame rate. */
public class RateCalculator {
    private int frames;

    public synchronized void onFrame(long costMs) {
        frames++;
    }

    public synchronized int getRate() {
        return frames;
    }

    public synchronized void reset() {
        frames = 0;
    }
}
