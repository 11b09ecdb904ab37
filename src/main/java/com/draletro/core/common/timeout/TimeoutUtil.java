/*
 * Prefixes timer names with timeout_, giving keys such as timeout_allocate.
 */
package com.draletro.core.common.timeout;

public class TimeoutUtil {
    public static String makeKey(String name) {
        return "timeout_" + name;
    }
}
