package io.welvilio;

/*
 * STAND-IN for a type of the WebRTC core that io.welvilio is built on (a native library with a
 * Java layer), not the real thing: only the members this project calls, doing no media work.
 */

import android.os.Bundle;
import android.util.Log;

/** The RTC engine's log and event hooks; here the log goes to android.util.Log. */
public final class VRtcContext {
    public enum VRTCEngineEvent {
        EVENT_DECODER_BLOCK
    }

    private VRtcContext() {
    }

    public static void logWrite(String tag, int level, String msg) {
        Log.println(level, tag, msg);
    }

    public static void eventReport(VRTCEngineEvent event, Bundle data) {
        Log.w("VRtcContext", event + " " + data);
    }
}
