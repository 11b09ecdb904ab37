/*
 * Sends a named event with its Bundle to YiKeAnalytics, and silently drops it when AnalyticsGate
 * reports the SDK absent.
 */
package com.telderex.micro.analytics;

import android.os.Bundle;

import com.telderex.analytics.YiKeAnalytics;

public class EventLogger {

    public static void logEvent(String eventName, Bundle arg){
        if (!AnalyticsGate.isAnalyticsAvailable()) {
            return;
        }
        YiKeAnalytics.logEvent(eventName, arg);
    }
}
