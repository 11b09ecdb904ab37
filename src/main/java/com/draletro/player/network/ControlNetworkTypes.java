package com.draletro.player.network;

/** States and operations of MoonlightControlNetwork's control-only connection. */
public final class ControlNetworkTypes {
    private ControlNetworkTypes() {
    }

    public enum ConnectionState {
        IDLE, CONNECTED, DISCONNECTED
    }

    public enum Operation {
        NONE, CONNECT, DISCONNECT
    }
}
