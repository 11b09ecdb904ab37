/*
 * Builds an event record and queues it on the report worker thread. The constructor initializes
 * the application holder first, because the ReportHandler constructor reads the manifest report
 * URL through AnalyticsInitializer.getApp. trackEvent packs the event name, timestamp, bundle
 * parameters and location into a JSON object and sends it as message 1. A net_recovery event also
 * queues message 2, which resends cached reports after the new event.
 */
package com.telderex.micro.analytics;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.telderex.micro.lifecycle.AnalyticsInitializer;
import com.telderex.micro.util.JsonUtil;

import org.json.JSONObject;

/**
 * Entry
 */
public class AnalyticsTracker {

    public AnalyticsConfig config;
    public ReportHandler handler;

    public AnalyticsTracker(Application application) {
        AnalyticsInitializer initializer = new AnalyticsInitializer();
        initializer.init(application);
        config = new AnalyticsConfig();
        handler = new ReportHandler(config);
    }

    public void trackEvent(String event, Bundle bundle, String location) {
        ReportHandler reportHandler = handler;
        JSONObject jsonObject = new JSONObject();
        JsonUtil.put(jsonObject, "event", event);
        JsonUtil.put(jsonObject, "timestamp", System.currentTimeMillis());
        if (bundle != null && bundle.size() > 0) {
            JSONObject params = new JSONObject();
            for (String key : bundle.keySet()) {
                JsonUtil.put(params, key, bundle.get(key));
            }
            // Bundle parameters are nested as a JSON string, not as an object, under event_params.
            JsonUtil.put(jsonObject, "event_params", params.toString());
        }
        JsonUtil.put(jsonObject, "desc", location);
        Message message = reportHandler.workerHandler.obtainMessage();
        message.what = 1;
        message.obj = jsonObject;
        reportHandler.workerHandler.sendMessage(message);
        // Resend cached reports once the network is back
        if (!TextUtils.isEmpty(event) && event.equals("net_recovery")) {
            Message retryMessage = reportHandler.workerHandler.obtainMessage();
            retryMessage.what = 2;
            reportHandler.workerHandler.sendMessage(retryMessage);
        }
    }
}
