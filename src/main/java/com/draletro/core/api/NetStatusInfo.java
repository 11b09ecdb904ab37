package com.draletro.core.api;

/** The network figures handed to the host; delay is the round trip in ms. */
public class NetStatusInfo {
    public long delay;
}
