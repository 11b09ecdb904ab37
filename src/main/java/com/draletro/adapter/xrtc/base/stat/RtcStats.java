package com.draletro.adapter.xrtc.base.stat;

/** One second of an RTC stream's statistics. */
public class RtcStats {
    public int videoKbps;
    public int audioKbps;
    public int fps;
    public int rttMs;
}
