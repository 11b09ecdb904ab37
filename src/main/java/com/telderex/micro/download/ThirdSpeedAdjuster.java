/*
 * Holds the state and tuning values that RttMessageHandler reads and updates: the current limit,
 * the RTT baseline, the position in the state machine, the step size and the RTT factors.
 * limitKbps and baseRtt are volatile so that writes from other threads are visible.
 */
package com.telderex.micro.download;

import android.os.Handler;

import com.telderex.download.Downloader;
import com.telderex.utils.RTTWnd;

public class ThirdSpeedAdjuster {
    public Handler handler;
    public volatile int limitKbps;
    public Downloader connection;
    public volatile float baseRtt;
    public int pendingSamples;
    public boolean enabled;
    public long startTimeMs;
    public RTTWnd shortRttWnd;
    public RTTWnd longRttWnd;
    public int state;
    public int step, minLimit, initialLimit;
    public float decreaseFactor, highRttFactor, middleRttFactor, ultraRttFactor;

    public ThirdSpeedAdjuster(Downloader connection) {
        // baseRtt starts at -1, and nothing shown here sets it.
        baseRtt = -1.0f;
        enabled = true;
        this.connection = connection;

        shortRttWnd = new RTTWnd(10);
        longRttWnd = new RTTWnd(100);

        // Starts in state 1, so early low-RTT samples can raise the limit right away.
        this.state = 1;

        this.step = 800;
        this.decreaseFactor = 0.8f;

        this.highRttFactor = 2.0f;
        this.middleRttFactor = 1.6f;
        this.ultraRttFactor = 3.0f;

        this.initialLimit = 3000;
        // initialLimit equals minLimit, so the limit starts at its floor of 3000 Kbps and can only
        // go up from there.
        this.minLimit = 3000;

        this.limitKbps = this.initialLimit;
    }
}
