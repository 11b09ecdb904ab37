package com.telderex.utils;

/**
 * A window of the latest round-trip (or loss) samples.
 */
public class RTTWnd extends StatWnd<Integer> {

    public RTTWnd(int limit) {
        super(limit);
    }

    /** Mean of the newest 20 samples (fewer while the window is short); -1 with none. */
    public float getAvg20() {
        int size = getRealSize();
        int count = Math.min(20, size);
        if (count == 0) {
            return -1f;
        }
        long sum = 0;
        for (int i = size - count; i < size; i++) {
            sum += getItem(i);
        }
        return (float) sum / count;
    }

    /** The largest sample; 0 with none. */
    public int getMaxValue() {
        int max = 0;
        for (Integer value : this) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
