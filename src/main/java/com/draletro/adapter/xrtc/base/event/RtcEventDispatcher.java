/*
 * Forwards an RTC transport's connect, statistics and disconnect events to a BridgeCallback that
 * can be swapped at any time, turning each into that callback's calls. Events that arrive while no
 * callback is set are dropped.
 */
package com.draletro.adapter.xrtc.base.event;

import com.draletro.adapter.xrtc.base.RtcListener;
import com.draletro.adapter.xrtc.base.stat.RtcStats;
import com.telderex.micro.callback.BridgeCallback;

/**
 * Hands an RTC transport's events to the BridgeCallback currently set, in the form the other
 * stream adapters report them.
 */
public class RtcEventDispatcher implements RtcListener {
    private volatile BridgeCallback listener;

    public void setEventListener(BridgeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onConnected() {
        // The volatile field is read once into a local, so the null check and the call use the
        // same callback even if setEventListener runs meanwhile.
        BridgeCallback l = listener;
        if (l != null) {
            l.onConnectComplete(0);
        }
    }

    @Override
    public void onStats(RtcStats stats) {
        BridgeCallback l = listener;
        if (l != null && stats != null) {
            l.onStatsUpdate(2, 0, stats.videoKbps, stats.videoKbps);
            l.onStatsUpdate(4, 0, stats.fps, stats.fps);
            l.onStatsUpdate(5, 0, stats.audioKbps, stats.audioKbps);
        }
    }

    @Override
    public void onDisconnected() {
        BridgeCallback l = listener;
        if (l != null) {
            l.onDisconnect(1);
        }
    }
}
