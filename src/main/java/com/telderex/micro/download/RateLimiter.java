/*
 * Slows a download by sleeping the calling thread, so that the bytes counted in a window of about
 * one second take at least as long as limitKbps allows.
 */
package com.telderex.micro.download;

public class RateLimiter {
    public int limitKbps;
    public long windowStart;
    public int bytesInWindow;

    public synchronized void throttle(int BytesPerSecond) {
        if (limitKbps <= 0)
            return;

        long now = System.currentTimeMillis();
        if (0 == windowStart)
            windowStart = now;

        bytesInWindow += BytesPerSecond;

        // limitKbps times 1024 is used as bytes per second. A limit of 100 with 51200 bytes gives
        // 500 ms, so if 200 ms have passed the thread sleeps 300 ms.
        float takeMillis = 1000f / (limitKbps * 1024) * bytesInWindow;
        long passMillis = now - windowStart;

        int needSleepMillis = 0;
        if (passMillis < takeMillis)
            needSleepMillis = (int) (takeMillis - passMillis);

        // The window resets after one second, but the sleep worked out from the old window still
        // applies.
        if (passMillis >= 1000) {
            bytesInWindow = 0;
            windowStart = now;
        }

        if (needSleepMillis > 0)
            try {
                Thread.sleep(needSleepMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so callers can still see the interruption.
                Thread.currentThread().interrupt();
            }
    }
}
