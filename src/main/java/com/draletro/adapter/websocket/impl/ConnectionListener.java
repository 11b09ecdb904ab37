package com.draletro.adapter.websocket.impl;

/** What the three AVC sockets of one connection report, after GuardedCallback joined them. */
public interface ConnectionListener {

    void onConnecting();

    void onConnected(int code);

    void onDisconnected(int code);

    void onAudioData(byte[] data);

    void onVideoData(byte[] data);

    void onControlData(byte[] data);
}
