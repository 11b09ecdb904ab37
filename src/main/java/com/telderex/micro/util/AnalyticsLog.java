package com.telderex.micro.util;

import android.util.Log;

import com.telderex.micro.logging.LogConfig;

/**
 * Debug log of the statistics; written only while LogConfig.debugMode is on.
 */
public class AnalyticsLog {

    public static void log(String tag, String msg) {
        if (LogConfig.debugMode) {
            Log.d(tag, msg);
        }
    }
}
