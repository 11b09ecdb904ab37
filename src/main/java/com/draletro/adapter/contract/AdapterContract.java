package com.draletro.adapter.contract;

import com.draletro.core.datacenter.DataCenter;

/**
 * What the stream adapters share with the core: which connection the session uses and whether
 * the native (Moonlight-style) bridge is present. Only the members the core calls are here.
 */
public class AdapterContract {
    /** Set by whoever loads the native stream bridge. */
    public static volatile boolean nativeBridgeLoaded;
    /** The adapter's data mode: 1 forwards through the server's relay, 3 takes raw H.264. */
    public static volatile int mode;
    private static volatile boolean rtcAnswerMode;
    /** The stream's media goes unencrypted (a debug setting of the RTC signalling). */
    public static volatile boolean encryptionDisabled;

    public static boolean isAvailable() {
        return nativeBridgeLoaded;
    }

    /** The stream protocol the session runs on (AppDataCenter.resolveStreamProtocol). */
    public static int getConnectionType() {
        return DataCenter.getInstance().getAppData().resolveStreamProtocol();
    }

    public static int getMode() {
        return mode;
    }

    public static void setRtcAnswerMode(boolean answerMode) {
        rtcAnswerMode = answerMode;
    }

    public static boolean isEncryptionDisabled() {
        return encryptionDisabled;
    }

    public static boolean isRtcAnswerMode() {
        return rtcAnswerMode;
    }
}
