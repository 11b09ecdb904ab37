/*
 * Starts GrowingIO and YiKeAnalytics when their classes are present, and pushes channel, package,
 * flow and user identifiers to whichever SDKs are available. initStatistics starts the SDKs that
 * the setters later write to. GrowingIO writes go through the main executor, while YiKeAnalytics
 * writes happen on the calling thread. setUserId also stores the ID in SharedPrefs under uuid.
 */
package com.telderex.micro.analytics;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.telderex.analytics.YiKeAnalytics;
import com.telderex.utils.SharedPrefs;

import app.util.AppExecutors;
import app.util.AppLog;

/**
 * 集成 YiKeAnalytics 和 GrowingIO SDK 分析功能，上层只需使用这个类方便调用。
 */
public class StatisticsFacade {
    /**
     * 初始化 GrowingIO 与 YiKeAnalytics，并设置渠道等用户属性。
     *
     * @param application 全局实例。
     * @param channelId  渠道 ID，可以为空。
     * @param channel  渠道名，可以为空。
     */
    public static void initStatistics(Application application, String channelId, String channel) {
        // 完成 GrowingIO SDK 的初始化。
        if(GrowingGate.isGrowingAvailable()){
            Configuration configuration = new Configuration().setDebugMode(false)
                    .setChannel(channel);
            // Unless the yike_legal_check flag is set, GrowingIO starts with data collection
            // disabled and with the Android ID, IMEI and advertising ID turned off.
            if (!SharedPrefs.getBoolean("yike_legal_check")) {
                configuration.disableDataCollect();
                configuration.setAndroidIdEnable(false);
                configuration.setImeiEnable(false);
                configuration.setGoogleAdIdEnable(false);
            }
            GrowingIO.startWithConfiguration(application, configuration);
        }

        // 完成 YiKeAnalytics SDK 的初始化。
        if (AnalyticsGate.isAnalyticsAvailable()) {
            YiKeAnalytics.init(application);
        }
        // YiKeAnalytics collection is disabled right after init, whatever the yike_legal_check
        // flag holds.
        if (AnalyticsGate.isAnalyticsAvailable()) {
            YiKeAnalytics.disableDataCollect();
        }

        // 设置渠道相关的用户属性
        if(!TextUtils.isEmpty(channelId)&&!TextUtils.isEmpty(channel)){
            // Reached only when both channelId and channel are non-empty; one empty value skips
            // both properties.
            AnalyticsGate.setUserProperty("channel_id",channelId);
            AnalyticsGate.setUserProperty("channel",channel);
        }

        // The package name is set whether or not channel values were given.
        AnalyticsGate.setUserProperty("package_name", application.getPackageName());

    }

    public static void setFlowId(final String flowId) {
        AppLog.d("Statistics", "setFlowId: " + flowId);
        AppLog.d("GrowingConfig", "setFlowId: " + flowId);
        if(GrowingGate.isGrowingAvailable()) {
            // SetFlowIdTask runs later on the main executor, while the YiKeAnalytics write below
            // happens immediately on this thread.
            AppExecutors.getMainExecutor().execute(new SetFlowIdTask(flowId));
        }
        AnalyticsGate.setUserVariable("flow_id", flowId);
    }

    public static void setUserId(final String userId) {
        AppLog.d("Statistics", "setUserId: " + userId);
        AppLog.d("GrowingConfig", "setUserId: " + userId);
        Log.e("YiKeSDK", "uuid = " + userId);
        if(GrowingGate.isGrowingAvailable()) {
            AppExecutors.getMainExecutor().execute(new SetUserIdTask(userId));
        }
        AnalyticsGate.setUserVariable("uuid", userId);

        // The ID is stored in SharedPrefs even when neither SDK is present.
        SharedPrefs.set("uuid", userId);
    }
}
