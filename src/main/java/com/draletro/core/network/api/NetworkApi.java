package com.draletro.core.network.api;

/** Settings of the core's server channels. */
public class NetworkApi {
    public enum ChannelType {
        /** The access (ACC) websocket that allocates and launches the game. */
        ACC
    }

    /** The source id that every outgoing ByteBlob carries (second). */
    public static int sourceId = 1;
    /** How many times a request is sent within its timeout. */
    public static int resendCount = 3;
    /** Send option: the request is sent once and never resent. */
    public static final int SEND_OPTION = 1;
    /** How long a request waits for its reply, in ms. */
    public static long REQUEST_TIMEOUT = 15000L;

    /** The kind of the active network. */
    public enum NetworkType {
        NETWORK_NONE,
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_OTHER
    }

    /** Seconds between reconnect attempts; the last one repeats. */
    public static final long[] RECONNECT_DELAY_SECONDS = {1, 2, 4, 8};
    public static final long[] RECONNECT_INTERVALS = RECONNECT_DELAY_SECONDS;

    /** How long a websocket may take to open, in ms. */
    public static final int CONNECT_TIMEOUT = 5000;
}
