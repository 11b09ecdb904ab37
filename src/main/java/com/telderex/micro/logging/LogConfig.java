package com.telderex.micro.logging;

/**
 * Whether the statistics write their debug log (set by YiKeAnalytics.setDebugMode).
 */
public class LogConfig {
    public static volatile boolean debugMode;
}
