/*
 * Reports a GrowingIO event from an id and an optional Bundle, and does nothing when GrowingGate
 * finds the SDK missing. Bundle entries are flattened into a JSONObject, and the track call is
 * posted to the main executor, so it may run after this method returns.
 */
package com.telderex.micro.analytics;

import android.os.Bundle;

import com.growingio.android.sdk.collection.GrowingIO;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

import app.util.AppExecutors;
import app.util.AppLog;

public class GrowingEventReporter {

    public static void trackEvent(final String eventId, final Bundle bundle) {
        if (!GrowingGate.isGrowingAvailable()) {
            return;
        }
        // A null bundle tracks the event with no properties.
        if (bundle != null) {
            // The JSON is built on the caller's thread before posting, so the posted task reads
            // only the JSON.
            final JSONObject json = new JSONObject();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                try {
                    // A value JSONObject rejects, such as a NaN double, throws here; only that key
                    // is dropped and the loop goes on with the rest.
                    json.put(key, bundle.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AppLog.d("EventReport", "eventId = " + eventId + ", JSON: " + json);
            AppExecutors.getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The event id and JSON are captured as finals, and the JSON is not changed
                    // after posting.
                    GrowingIO.getInstance().track(eventId, json);
                }
            });

        } else {
            AppLog.d("EventReport", "eventId = " + eventId);
            AppExecutors.getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    GrowingIO.getInstance().track(eventId);
                }
            });
        }
    }
}
