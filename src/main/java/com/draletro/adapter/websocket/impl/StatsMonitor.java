/*
 * Measures stream throughput. Callers feed it video byte counts and audio packets, and after start
 * a TimeoutManager callback under the key ws_rt_params turns the counts into video and audio
 * bitrates and a frame rate and hands them to a StatsListener. stop cancels that callback by the
 * same key. start must run before any record call, because the counters are created there.
 */
package com.draletro.adapter.websocket.impl;

import android.os.SystemClock;

import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;

import java.util.concurrent.atomic.AtomicInteger;

public class StatsMonitor {

    private ByteRateCounter videoBitrate;
    private ByteRateCounter audioBitrate;
    private FrameRateCounter frameRate;

    public static ByteRateCounter getVideoBitrate(StatsMonitor m) {
        return m.videoBitrate;
    }

    public static ByteRateCounter getAudioBitrate(StatsMonitor m) {
        return m.audioBitrate;
    }

    public static FrameRateCounter getFrameRate(StatsMonitor m) {
        return m.frameRate;
    }

    public void stop() {
        TimeoutManager.getInstance().cancel("ws_rt_params");
    }

    public void recordVideoBytes(int bytes) {
        videoBitrate.addBytes(bytes);
    }

    public void start(StatsListener listener) {
        audioBitrate = new ByteRateCounter();
        videoBitrate = new ByteRateCounter();
        frameRate = new FrameRateCounter();
        long current = SystemClock.elapsedRealtime();
        audioBitrate.start(current);
        videoBitrate.start(current);
        frameRate.start(current);
        String timeoutKey = "ws_rt_params";
        // Each firing reads the clock once and computes all three rates over the time since each
        // counter's last computation.
        TimeoutManager.getInstance().schedule(timeoutKey, 1000, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String key, long delay) {
                long current = SystemClock.elapsedRealtime();
                int videoBits = getVideoBitrate(StatsMonitor.this).computeBitrate(current);
                int audioBits = getAudioBitrate(StatsMonitor.this).computeBitrate(current);
                int fps = getFrameRate(StatsMonitor.this).computeFps(current);
                listener.onStats(fps, audioBits, videoBits);
            }
        });
    }

    public void recordAudioPacket(int count) {
        audioBitrate.addBytes(count);
        // The frame counter advances once per audio packet, so the reported fps is the rate of
        // calls to this method.
        frameRate.countFrame();
    }

    public interface StatsListener {
        void onStats(int frameRate, int audioBitRate, int videoBitRate);
    }

    public static class ByteRateCounter {

        private final AtomicInteger byteCount;
        private boolean started;
        private long lastTimeMs;

        public ByteRateCounter() {
            this.byteCount = new AtomicInteger(0);
        }

        /**
         * Returns bits per millisecond, which is kilobits per second, truncated: 150000 bytes over
         * 1000 ms gives 150000 * 8 / 1000 = 1200. If the counter is not started or no time has
         * passed, it returns 0 and keeps the bytes for the next call.
         */
        public int computeBitrate(long currentTimeMs) {
            if (started && (int)(currentTimeMs - lastTimeMs) > 0) {
                int result = byteCount.getAndSet(0) * 8 / (int) (currentTimeMs - lastTimeMs);
                lastTimeMs = currentTimeMs;
                return result;
            }
            return 0;
        }

        public void addBytes(int byteCount) {
            // Bytes added before start are discarded.
            if (started) {
                this.byteCount.getAndAdd(byteCount);
            }
        }

        public void start(long currentTimeMs) {
            started = true;
            byteCount.set(0);
            lastTimeMs = currentTimeMs;
        }

    }

    public static class FrameRateCounter {

        private AtomicInteger frameCount = new AtomicInteger();
        private boolean started;
        private long lastTimeMs;

        /**
         * 45 frames over 1500 ms gives 45 * 1000 / 1500 = 30. A zero or negative interval yields 0
         * and leaves the count and start time for the next call.
         */
        public int computeFps(long currentTimeMs) {
            if (started) {
                int elapse_time_ms = (int) (currentTimeMs - lastTimeMs);
                int result = 0;
                if (elapse_time_ms > 0) {
                    result = frameCount.getAndSet(0) * 1000 / elapse_time_ms;
                    lastTimeMs = currentTimeMs;
                }
                return result;
            } else {
                return 0;
            }
        }

        public void countFrame() {
            if (started) {
                frameCount.getAndIncrement();
            }
        }

        /**
         * Resets the count, so frames recorded before a restart are not counted.
         */
        public void start(long startTimeMs) {
            started = true;
            frameCount.set(0);
            lastTimeMs = startTimeMs;
        }

    }

}
