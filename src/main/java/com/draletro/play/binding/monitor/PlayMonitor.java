package com.draletro.play.binding.monitor;

import com.draletro.core.helper.APPListenerHelper;

/** The running game's figures; its stats pass each measured round trip to the host (status 2111). */
public class PlayMonitor {
    private static final PlayMonitor instance = new PlayMonitor();
    private final Stats stats = new Stats();

    public static PlayMonitor getInstance() {
        return instance;
    }

    public Stats getStats() {
        return stats;
    }

    public static class Stats {
        private volatile int lastDelay = -1;
        private int delayCount;

        /** The newest RTT (ms) and, as second value, how many have been reported. */
        public synchronized void reportDelay(int delayMs) {
            lastDelay = delayMs;
            delayCount++;
            APPListenerHelper.getInstance().dispatchOnStatus(2111, delayMs, delayCount, 0, "");
        }

        public int getLastDelay() {
            return lastDelay;
        }
    }
}
