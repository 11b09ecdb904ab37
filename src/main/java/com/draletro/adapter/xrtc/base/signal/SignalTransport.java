/*
 * Contract between a socket implementation and its user: open, write and close it, with events
 * reported through one SignalListener.
 */
package com.draletro.adapter.xrtc.base.signal;

/**
 * Signal Transport Interface
 */
public interface SignalTransport {

    interface SignalListener {
        void onConnected();

        void onMessage(String message);

        void onClosed();

        void onFailure(String error);
    }

    void connect();

    void send(String msg);

    void setListener(SignalListener listener);

    void disconnect();
}
