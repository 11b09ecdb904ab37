package com.draletro.player.utils;

import com.draletro.core.common.log.VIULogger;

/** Failures of the LS calls that have no report code of their own. */
public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    /** @param startTime when the failed step began (ms), 0 if unknown */
    public void report(String message, long startTime) {
        long took = startTime > 0 ? System.currentTimeMillis() - startTime : -1;
        VIULogger.water(6, "ErrorReporter", message + (took >= 0 ? " after " + took + "ms" : ""));
    }
}
