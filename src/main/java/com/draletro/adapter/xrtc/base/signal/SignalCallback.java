package com.draletro.adapter.xrtc.base.signal;

/** What VrtcSignalClient hands the RTC session from the signalling socket. */
public interface SignalCallback {
    /** isRemote: the other side joins the room, this client waits for its offer. */
    void onSignalConnected(boolean isRemote);

    void onRemoteSdp(String peerId, String sdp, String type);

    void onRemoteIceCandidate(String peerId, String sdpMid, int sdpMLineIndex, String candidate);

    void onSignalClosed();

    void onConnectFailed(String error);
}
