/*
 * Caches in the shared static state whether the YiKeAnalytics classes can be loaded. It forwards
 * user property and variable writes to that SDK only when they can. EventLogger and
 * StatisticsFacade route through the same check.
 */
package com.telderex.micro.analytics;

import android.util.Log;

import app.util.AppLog;

import com.telderex.analytics.YiKeAnalytics;

/**
 * 用于判断 YiKeAnalytics SDK 是否加入到当前项目中。
 */
public class AnalyticsGate {

    /**
     * 0 means not yet checked, 1 means the SDK is present and 2 means it is absent. The first call
     * to isAnalyticsAvailable moves it off 0, and later calls reuse that answer.
     */
    public static int state;

    /**
     * 检查 YiKeAnalytics SDK 是否加入到当前项目中。
     *
     * @return 是否加入。
     */
    public static boolean isAnalyticsAvailable() {
        if (state == 0) {
            try {
                // Using the class literal makes the class load. A missing class shows up as an
                // Error such as NoClassDefFoundError rather than an Exception, so the catch takes
                // Throwable.
                Class<?> clazz = YiKeAnalytics.class;
                AppLog.d("AnalyticsConfig", "clazz:" + String.valueOf(clazz));
                state = 1;
            } catch (Throwable e) {
                Log.e("AnalyticsConfig", "YiKeAnalytics is not exist", e);
                state = 2;
            }
        }
        return state == 1;
    }

    public static void setUserProperty(String key, Object value){
        if (isAnalyticsAvailable()) {
            YiKeAnalytics.setUserProperties(key, value);
        }
    }

    public static void setUserVariable(String key, Object value){
        if (isAnalyticsAvailable()) {
            YiKeAnalytics.setUserVariable(key, value);
        }
    }
}
