package com.draletro.core.datacenter;

/** A step of the session, recorded with its time (StreamConfig.post). */
public class DataCenterEvent {
    public enum DataCenterEventType {
        prepare, launch, prepared, release,
        webrtc_signal_connect, webrtc_consult, webrtc_p2p_connect
    }

    public final DataCenterEventType type;
    public final long time;

    public DataCenterEvent(DataCenterEventType type, long time) {
        this.type = type;
        this.time = time;
    }
}
