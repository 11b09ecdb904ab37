/*
 * Packs error details into a Bundle and reports it as an "app_error" event through EventTrack;
 * errorDownload reports nothing.
 */
package com.telderex.utils;

import android.os.Bundle;

import com.telderex.sdk.EventTrack;

public class EventReportUtils {

    public static void errorDownload() {
    }

    /**
     * 错误：光脚本
     */
    public static void errorLightPlay(int type, int errorType, String errorDescription) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", type);
        // A zero errorType is left out of the bundle, so no "report" key is sent.
        if (errorType != 0) {
            bundle.putInt("report", errorType);
        }
        bundle.putString("message", errorDescription);
        EventTrack.event("app_error", bundle);
    }

    /**
     * 错误：网络不可用
     */
    public static void errorNetworkUnavailable() {
        Bundle bundle = new Bundle();
        bundle.putInt("code", 202);
        bundle.putString("message", null);
        EventTrack.event("app_error", bundle);
    }
}
