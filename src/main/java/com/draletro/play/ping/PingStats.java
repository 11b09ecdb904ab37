/*
 * Immutable summary of one ping run, built once from accumulated totals and read through the
 * getters or toString.
 */
package com.draletro.play.ping;

import java.net.InetAddress;

public class PingStats {
    private final InetAddress ia;
    private final long noPings;
    private final long packetsLost;
    private final float averageTimeTaken;
    /**
     * Min and max stay at -1 when every ping timed out, because Pinger passes its unset markers
     * through unchanged.
     */
    private final float minTimeTaken;
    private final float maxTimeTaken;

    public PingStats(InetAddress ia, long noPings, long packetsLost, float totalTimeTaken, float minTimeTaken,
                     float maxTimeTaken) {
        this.ia = ia;
        this.noPings = noPings;
        this.packetsLost = packetsLost;
        // The average divides the summed reply times by the ping count, and that count includes
        // timed-out pings. For example, 3 pings with 2 replies totalling 40 ms give 13.33, not 20.
        // With a count of zero the float division yields NaN or infinity rather than throwing.
        averageTimeTaken = totalTimeTaken / noPings;
        this.minTimeTaken = minTimeTaken;
        this.maxTimeTaken = maxTimeTaken;
    }

    public float getAverageTime() {
        return averageTimeTaken;
    }

    public float getMaxTime() {
        return maxTimeTaken;
    }

    public float getMinTime() {
        return minTimeTaken;
    }

    public long getPingCount() {
        return noPings;
    }

    public long getPacketsLost() {
        return packetsLost;
    }

    @Override
    public String toString() {
        return "PingStats{ia=" + ia + ", noPings=" + noPings + ", packetsLost=" + packetsLost
                + ", averageTimeTaken=" + averageTimeTaken + ", minTimeTaken=" + minTimeTaken + ", maxTimeTaken=" + maxTimeTaken
                + "}";
    }
}
