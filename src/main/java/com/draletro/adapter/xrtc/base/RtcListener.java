/*
 * Callbacks that report connection, statistics and disconnection events.
 */
package com.draletro.adapter.xrtc.base;

import com.draletro.adapter.xrtc.base.stat.RtcStats;

public interface RtcListener {

    void onConnected();

    void onStats(RtcStats stats);

    void onDisconnected();
}
