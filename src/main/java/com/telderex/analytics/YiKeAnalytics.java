package com.telderex.analytics;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.telderex.micro.analytics.AnalyticsTracker;
import com.telderex.micro.logging.LogConfig;

/**
 * init must run before any other method, because all except the two no-ops dereference sInstance
 * and throw NullPointerException while it is unset.
 */
public class YiKeAnalytics {

    private static AnalyticsTracker sInstance;

    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_CHANNEL = "channel";

    public static void init(Application application) {
        sInstance = new AnalyticsTracker(application);
    }

    public static void setUserVariable(String var, Object value) {
        // Empty keys and null values are dropped silently, while setUserProperties has no such
        // check.
        if (!TextUtils.isEmpty(var) && value != null) {
            sInstance.config.baseParams.put(var, value);
        }
    }

    public static void setUserProperties(String key, Object value) {
        sInstance.config.extraParams.put(key, value);
    }

    /**
     * Resets the user type to 0 and drops every variable set earlier with setUserVariable.
     */
    public static void markLaunchApp() {
        sInstance.config.userType = 0;
        sInstance.config.baseParams.clear();
    }

    public static void setClientAreaInfo(String userId, String ip, String isp, String region, String city) {
        sInstance.config.userId = userId;
        sInstance.config.ip = ip;
        sInstance.config.isp = isp;
        sInstance.config.region = region;

    }

    public static void logEvent(String eventType, Bundle bundle) {
        sInstance.trackEvent(eventType, bundle, null);
    }

    public static void setDebugMode(boolean isDebug) {
        sInstance.config.inBeta = isDebug;
        // Also sets the global LogConfig flag, so logging follows the same debug setting.
        LogConfig.debugMode =  isDebug;
    }

    public static void enableDataCollect() {
        // No-op.
    }

    public static void disableDataCollect() {
        // No-op.
    }

    public static void logEvent(String eventType, Bundle bundle, String labelType) {
        sInstance.trackEvent(eventType, bundle, labelType);
    }

}
