package com.draletro.core.common.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the flow's milestone lines ("AREA: ...") and writes them to the log in one block on
 * flush, so a start-up can be read in order.
 */
public class LogHelper {
    private static final List<String> lines = new ArrayList<>();

    public static synchronized void log(String line) {
        lines.add(System.currentTimeMillis() + " " + line);
    }

    public static synchronized void flush() {
        for (String line : lines) {
            VIULogger.water(4, "LogHelper", line);
        }
        lines.clear();
    }
}
