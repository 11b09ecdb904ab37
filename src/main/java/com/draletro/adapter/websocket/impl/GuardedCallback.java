/*
 * Wraps a ConnectionListener so that one connection made of several channels reports to it
 * consistently: connected once, disconnected at most once, and nothing after it is closed.
 */
package com.draletro.adapter.websocket.impl;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GuardedCallback implements ConnectionListener {

    private final ConnectionListener delegate;
    /**
     * Counts onConnected calls; only the third is forwarded, so a fourth or later call is dropped.
     */
    private final AtomicInteger callCount;
    /**
     * Set by close or by the first onDisconnected; once it is set, every callback is dropped.
     */
    private final AtomicBoolean closed;

    public GuardedCallback(ConnectionListener realCallback) {
        delegate = realCallback;
        callCount = new AtomicInteger(0);
        closed = new AtomicBoolean(false);
    }

    public void close() {
        closed.set(true);
    }

    @Override
    public void onConnected(int code) {
        if (closed.get())
            return;
        // forwarded only once all three channels (video, audio, control) are connected
        int count = callCount.incrementAndGet();
        if (count == 3) {
            delegate.onConnected(code);
        }
    }

    @Override
    public void onDisconnected(int code) {
        // compareAndSet lets only the first caller through, and a prior close blocks it too.
        // Example: control fails after video and audio have opened; that error forwards one
        // onDisconnected, and the closes of the other two channels that follow are ignored.
        if (closed.compareAndSet(false, true)) {
            delegate.onDisconnected(code);
        }
    }

    @Override
    public void onConnecting() {
        if (closed.get()) {
            return;
        }
        delegate.onConnecting();
    }

    @Override
    public void onAudioData(byte[] data) {
        if (closed.get()) {
            return;
        }
        delegate.onAudioData(data);
    }

    @Override
    public void onVideoData(byte[] data) {
        if (closed.get()) {
            return;
        }
        delegate.onVideoData(data);
    }

    @Override
    public void onControlData(byte[] data) {
        if (closed.get()) {
            return;
        }
        delegate.onControlData(data);
    }

}
