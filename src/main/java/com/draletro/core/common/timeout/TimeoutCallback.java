package com.draletro.core.common.timeout;

public interface TimeoutCallback {
    /**
     * @param key  the timer's key
     * @param tick how many times this timer has fired, starting at 1
     */
    void onTimeout(String key, long tick);
}
