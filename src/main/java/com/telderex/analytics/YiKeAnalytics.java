package com.telderex.analytics;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.telderex.micro.analytics.AnalyticsTracker;
import com.telderex.micro.logging.LogConfig;

/**
 * init must run before any other method, because all except the two data-collect switches
 * dereference sInstance and throw NullPointerException while it is unset.
 */
public class YiKeAnalytics {

    private static AnalyticsTracker sInstance;
    /**
     * Events go out only while data collection is on: StatisticsFacade turns it off right after init
     * and EventTrack.enableDataCollect turns it on once the user has accepted.
     */
    private static volatile boolean sDataCollect;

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

    public static void setClientAreaInfo(String isp, String city, String country, String province, String address) {
        sInstance.config.isp = isp;
        sInstance.config.city = city;
        sInstance.config.country = country;
        sInstance.config.province = province;
    }

    public static void logEvent(String eventType, Bundle bundle) {
        logEvent(eventType, bundle, null);
    }

    public static void setDebugMode(boolean isDebug) {
        sInstance.config.inBeta = isDebug;
        // Also sets the global LogConfig flag, so logging follows the same debug setting.
        LogConfig.debugMode =  isDebug;
    }

    public static void enableDataCollect() {
        sDataCollect = true;
    }

    public static void disableDataCollect() {
        sDataCollect = false;
    }

    public static void logEvent(String eventType, Bundle bundle, String labelType) {
        if (sDataCollect) {
            sInstance.trackEvent(eventType, bundle, labelType);
        }
    }

}
