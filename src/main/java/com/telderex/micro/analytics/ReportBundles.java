/*
 * Builds Bundle argument sets for analytics events. Every builder uses the same keys for the
 * shared fields: time_min, speed_kbps, reason_int and reason_string.
 */
package com.telderex.micro.analytics;

import android.os.Bundle;

public class ReportBundles {
    public static Bundle reasonBundle(int reason) {
        Bundle arg = new Bundle();
        // The reason is stored twice, as an int and as its decimal string; for example, 3 gives
        // reason_int=3 and reason_string "3".
        arg.putInt("reason_int", reason);
        arg.putString("reason_string", String.valueOf(reason));
        return arg;
    }

    public static Bundle speedTimeBundle(int speed,int time) {
        Bundle arg = new Bundle();
        arg.putInt("speed_kbps", speed);
        arg.putInt("time_min", time);
        return arg;
    }

    public static Bundle timeSpeedCountBundle(int time,int speed,int count) {
        Bundle arg = new Bundle();
        arg.putInt("time_min", time);
        arg.putInt("speed_kbps", speed);
        arg.putInt("count", count);
        return arg;
    }

    /**
     * Combines the reason pair with percent, time and speed, using the same keys as the other
     * builders so that events can be compared field by field.
     */
    public static Bundle reasonPercentBundle(int reason, int percent ,int time,int net_speed_kbps) {
        Bundle arg = new Bundle();
        arg.putInt("reason_int", reason);
        arg.putString("reason_string", String.valueOf(reason));
        arg.putInt("percent", percent);
        arg.putInt("time_min", time);
        arg.putInt("speed_kbps", net_speed_kbps);

        return arg;
    }
}
