/*
 * Measures download throughput in samples of at least one second and adds the sampled time to a
 * running total, which is saved in shared preferences under download_take_ms.
 */
package com.telderex.micro.download;

import app.util.NumberParser;

import com.telderex.utils.SharedPrefs;

public class DownloadSpeedMeter {
    public int speed;

    public int bytesSinceSample;
    public long lastSampleTime;

    public long totalTakeMs;

    public void recordBytes(long nowMs, int bytes) {
        if (0 == lastSampleTime)
            lastSampleTime = nowMs;

        long takeMs = nowMs - lastSampleTime;
        if (takeMs >= 1000) {
            // Bytes times 8 divided by milliseconds gives kilobits per second, so 125000 bytes
            // over 1000 ms gives 1000. Bytes passed in the call that closes a sample are counted
            // in the next sample, because they are added after the reset.
            speed = bytesSinceSample * 8 / (int) takeMs;

            totalTakeMs += takeMs;
            SharedPrefs.set("download_take_ms", String.valueOf(totalTakeMs));

            lastSampleTime = nowMs;
            bytesSinceSample = 0;
        }

        bytesSinceSample += bytes;
    }

    public void loadTotalTakeMs() {
        // Loads the saved value only when nothing is held yet, so time already counted in memory
        // is not overwritten.
        if (0 == totalTakeMs)
            totalTakeMs = NumberParser.parseLongOrZero(SharedPrefs.get("download_take_ms"));
    }

    public void resetTotal() {
        SharedPrefs.set("download_take_ms", String.valueOf(0));
        totalTakeMs = 0;
    }
}
