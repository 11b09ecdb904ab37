package com.draletro.adapter.websocket.base;

/** One binary websocket of the stream (video, audio or control). */
public interface SocketConnection {

    enum SocketState {
        Disconnect, Connecting, Connected
    }

    interface SocketCallback {
        void onConnected();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onClosed();

        void onError(String error);
    }

    void connect(SocketCallback callback);

    void disconnect();

    void send(byte[] packet);
}
