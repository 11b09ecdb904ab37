// Stand-in for the GrowingIO analytics SDK (not served by Maven Central), not the real thing: an
// outside analytics service is not rebuilt. It keeps what the app hands it and writes each call to
// the log; nothing leaves the device.
package com.growingio.android.sdk.collection;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GrowingIO {

    private static final String TAG = "GrowingIO-standin";
    private static final GrowingIO INSTANCE = new GrowingIO();

    public Configuration configuration;
    public boolean dataCollect;
    public boolean androidIdEnable;
    public String userId;
    public JSONObject visitor;
    public final Map<String, String> peopleVariables = new HashMap<>();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        INSTANCE.configuration = configuration;
        INSTANCE.dataCollect = configuration.dataCollect;
        INSTANCE.androidIdEnable = configuration.androidIdEnable;
        Log.d(TAG, "start channel=" + configuration.channel + " dataCollect=" + configuration.dataCollect);
        return INSTANCE;
    }

    public GrowingIO enableDataCollect() {
        dataCollect = true;
        return this;
    }

    public GrowingIO setAndroidIdEnable(boolean enable) {
        androidIdEnable = enable;
        return this;
    }

    public GrowingIO setPeopleVariable(String key, String value) {
        peopleVariables.put(key, value);
        return this;
    }

    public GrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GrowingIO setVisitor(JSONObject visitor) {
        this.visitor = visitor;
        return this;
    }

    public void track(String eventId) {
        track(eventId, null);
    }

    public void track(String eventId, JSONObject properties) {
        if (dataCollect) {
            Log.d(TAG, "track " + eventId + (properties == null ? "" : " " + properties));
        }
    }
}
