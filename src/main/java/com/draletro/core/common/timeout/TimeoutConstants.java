package com.draletro.core.common.timeout;

public class TimeoutConstants {
    public static final String ALLOCATE_KEY = buildKey("allocate");
    /** How long the flow waits for an allocation notice after a launch request, in ms. */
    public static long ALLOCATE_DELAY = 60000L;

    public static String buildKey(String name) {
        return TimeoutUtil.makeKey(name);
    }

    /** The cloud config is requested every CONFIG_REQUEST_INTERVAL ms until an answer comes. */
    public static long CONFIG_REQUEST_INTERVAL = 3000L;

    public static final String LS_HELLO_KEY = buildKey("ls_hello");
    /** How long the LS may stay silent before the session is given up, in ms. */
    public static long DEFAULT_RECONNECT_TIMEOUT = 30000L;
}
