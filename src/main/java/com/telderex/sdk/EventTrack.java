/*
 * Static analytics entry point. initialize stores the Application in YiKeApp and starts
 * StatisticsFacade. The other methods send each value to the GrowingIO side (GrowingGate,
 * GrowingEventReporter) and to the AnalyticsGate/YiKeAnalytics side. YiKeAnalytics is called only
 * when AnalyticsGate reports it available. A stored preference flag makes enabling GrowingIO data
 * collection a one-time step.
 */
package com.telderex.sdk;

import android.app.Application;
import android.os.Bundle;

import com.growingio.android.sdk.collection.GrowingIO;
import com.telderex.analytics.YiKeAnalytics;
import com.telderex.base.YiKeApp;
import com.telderex.micro.analytics.AnalyticsGate;
import com.telderex.micro.analytics.EventLogger;
import com.telderex.micro.analytics.GrowingGate;
import com.telderex.micro.analytics.GrowingEventReporter;
import com.telderex.micro.analytics.StatisticsFacade;
import com.telderex.utils.SharedPrefs;

import app.util.AppLog;
import app.util.NumberParser;

public class EventTrack {


    public static void markLaunchApp() {
        if (AnalyticsGate.isAnalyticsAvailable()) {
            YiKeAnalytics.markLaunchApp();
        }
    }

    /**
     * 设置debug模式
     *
     * @param on 调试开关
     */
    public static void setDebugMode(boolean on) {
        AppLog.d("Statistics", "setDebugMode: " + on);
        if (AnalyticsGate.isAnalyticsAvailable()) {
            YiKeAnalytics.setDebugMode(on);
        }
    }

    /**
     * 手动打开数据收集开关
     */
    public static void enableDataCollect() {
        // The flag is set even when GrowingIO is unavailable, so GrowingIO enabling is not retried
        // on later calls. YiKeAnalytics.enableDataCollect still runs on every call.
        if (!SharedPrefs.getBoolean("yike_legal_check")) {
            if (GrowingGate.isGrowingAvailable()) {
                GrowingIO.getInstance().enableDataCollect();
                GrowingIO.getInstance().setAndroidIdEnable(true);
            }
            SharedPrefs.putBoolean("yike_legal_check", true);
        }
        if (AnalyticsGate.isAnalyticsAvailable()) {
            YiKeAnalytics.enableDataCollect();
        }
    }

    public static void initUserVariable(String gztoid, String customer) {
        // gztoid is converted with NumberParser.toIntSafe before being stored as "biz".
        AnalyticsGate.setUserProperty("biz", NumberParser.toIntSafe(gztoid));
        AnalyticsGate.setUserProperty("customer", customer);
    }

    /**
     * 使用默认参数初始化统计
     */
    public static void initialize(Application context) {
        YiKeApp.setContext(context);
        // Same as the three-argument overload, with an empty project id and URL schema.
        StatisticsFacade.initStatistics(context,"","");
    }

    /**
     * 初始化统计
     */
    public static void initialize(Application context, String projectId, String urlSchema) {
        YiKeApp.setContext(context);
        StatisticsFacade.initStatistics(context, projectId, urlSchema);
    }

    /**
     * 根据事件ID传送事件
     */
    public static void event(String eventId) {
        // Both overloads report to both sinks; this one passes null parameters.
        GrowingEventReporter.trackEvent(eventId, null);
        EventLogger.logEvent(eventId, null);
    }

    public static void event(String eventId, Bundle parameters) {
        GrowingEventReporter.trackEvent(eventId, parameters);
        EventLogger.logEvent(eventId, parameters);
    }

    /**
     * 设置自定义事件上传数据网络环境
     *
     * @param netState 网络类型
     */
    public static void setNetworkType(String netState) {
        GrowingGate.setPeopleVariable("networkType", netState);
        // Any state containing "wifi" (case-sensitive) maps to 1; everything else, including
        // "mobile" and "unavailable", maps to 2. netState must not be null.
        AnalyticsGate.setUserVariable("net_type", netState.contains("wifi") ? 1 : 2);
    }

    /**
     * The type as NetworkChecker.getNetworkType gives it: 1 Wi-Fi, 2 mobile, else unavailable.
     */
    public static void setNetworkType(int netType) {
        // For example, 2 → "mobile" → net_type 2, and 0 → "unavailable" → net_type also 2.
        setNetworkType(netType == 1 ? "wifi" : netType == 2 ? "mobile" : "unavailable");
    }

    /**
     * 设置用户分组信息并作为自定义事件上传
     *
     * @param userGroup 用户分组ID
     */
    public static void setUserGroup(int userGroup) {
        // GrowingIO receives the group as a string under the key exactly as written; AnalyticsGate
        // receives the int.
        GrowingGate.setPeopleVariable("uesrgroup", String.valueOf(userGroup));
        AnalyticsGate.setUserVariable("user_group", userGroup);
    }

    public static void setMicroType(int microType) {
        // Recorded only as an AnalyticsGate user property, not sent to GrowingIO.
        AnalyticsGate.setUserProperty("micro_type", microType);
    }
}
