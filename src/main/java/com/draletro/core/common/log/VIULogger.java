package com.draletro.core.common.log;

import app.util.AppLog;

/**
 * The streaming core's log. The level follows android.util.Log (3 debug, 4 info, 5 warn, 6 error);
 * 8 and 9 are the core's own trace levels and go out as info.
 */
public class VIULogger {

    public static void water(int level, String tag, String msg) {
        if (level >= 6 && level != 8 && level != 9) {
            AppLog.e(tag, msg);
        } else if (level == 5) {
            AppLog.w(tag, msg);
        } else if (level == 3) {
            AppLog.d(tag, msg);
        } else {
            AppLog.i(tag, msg);
        }
    }

    /** The third argument is the caller's own flag and does not change where the line goes. */
    public static void water(int level, String tag, int flag, String msg) {
        water(level, tag, msg);
    }
}
