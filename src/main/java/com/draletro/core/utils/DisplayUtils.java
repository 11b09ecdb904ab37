package com.draletro.core.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.api.PlayOrientation;

/** Screen sizes for the stream request, and the core's log formatting. */
public class DisplayUtils {
    private static final int MAX_LOG = 2000;

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getScreenDensity() {
        return getDisplayMetrics().density;
    }

    /**
     * The picture size to ask the server for: the screen in the stream's orientation (long side
     * first in landscape), scaled down by the quality level (ULTRA full size, each step below it
     * a quarter less).
     */
    public static int[] getDesiredResolution() {
        DisplayMetrics m = getDisplayMetrics();
        int longSide = Math.max(m.widthPixels, m.heightPixels);
        int shortSide = Math.min(m.widthPixels, m.heightPixels);
        int steps = 3 - DataCenter.getInstance().getStreamConfig().quality.ordinal();
        float scale = 1f - 0.25f * Math.max(0, steps);
        int w = Math.round(longSide * scale) & ~1;
        int h = Math.round(shortSide * scale) & ~1;
        return DataCenter.getInstance().getStreamConfig().orientation == PlayOrientation.LANDSCAPE
                ? new int[]{w, h} : new int[]{h, w};
    }

    /** One line, at most 2000 characters, for a proto message's toString. */
    public static String toLogString(String text) {
        return formatForLog(text);
    }

    public static String formatForLog(String text) {
        if (text == null) {
            return "";
        }
        String line = text.replace('\n', ' ');
        return line.length() > MAX_LOG ? line.substring(0, MAX_LOG) + "..." : line;
    }

    public static String formatDeviceInfo(String deviceInfo) {
        return formatForLog(deviceInfo);
    }
}
