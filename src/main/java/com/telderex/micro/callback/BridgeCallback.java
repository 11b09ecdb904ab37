package com.telderex.micro.callback;

/**
 * Events of a stream connection. The adapters report start, connect, disconnect and statistics;
 * the Moonlight bridge also reports its stages, stream and media setup. Each has an empty default,
 * so a listener overrides the events it needs.
 */
public interface BridgeCallback {

    /** The result of the adapter's native start: 0 started. */
    default void onStartConnection(int result) {
    }

    default void onConnectStart() {
    }

    /** 0 when every channel of the stream is up. */
    default void onConnectComplete(int result) {
    }

    default void onDisconnect(int reason) {
    }

    /** type 2 video bit rate, 4 frame rate, 5 audio bit rate (kbit/s or fps). */
    default void onStatsUpdate(int type, int flag, int value, int total) {
    }

    default void onStageStarting(String stage) {
    }

    default void onStageComplete(String stage) {
    }

    default void onStageFailed(String stage, long errorCode) {
    }

    default void onConnectionStarted() {
    }

    default void onConnectionTerminated(long errorCode) {
    }

    default void onStreamStarted() {
    }

    default void onStreamStopped() {
    }

    default void onVideoSetup(int format, int width, int height, int frameRate) {
    }

    default void onAudioSetup(int config) {
    }

    default void onRumble(short controller, short lowFreq, short highFreq) {
    }

    default void onDataReceived(byte[] data, int length) {
    }

    default void onModeChanged(int mode) {
    }

    default void onStatusUpdate(int status) {
    }
}
