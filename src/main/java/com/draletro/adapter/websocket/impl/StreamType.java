package com.draletro.adapter.websocket.impl;

/** The three sockets of an AvcConnection; the name is the socket's path. */
public enum StreamType {
    Video("video"), Audio("audio"), Control("control");

    private final String mimeType;

    StreamType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String mimeType() {
        return mimeType;
    }
}
