package com.telderex.micro.tools;

/**
 * Number helpers of the screens.
 */
public class MathUtils {

    /** text as an int, or defaultValue when it is no number. */
    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int findMaxValue(int... values) {
        int max = Integer.MIN_VALUE;
        for (int value : values) {
            max = Math.max(max, value);
        }
        return max;
    }
}
