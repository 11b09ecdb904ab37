/*
 * Routes the RTC adapter's debug, info and error lines to VIULogger.water with the matching
 * android.util.Log priority; the private constructor leaves only the static methods.
 */
package com.draletro.adapter.xrtc.base.util;

import android.util.Log;

import com.draletro.core.common.log.VIULogger;

/** The RTC adapter's log, written to the core's log. */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String msg) {
        VIULogger.water(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        VIULogger.water(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        VIULogger.water(Log.ERROR, tag, msg);
    }
}
