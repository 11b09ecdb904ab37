/*
 * Stores the application in a static field for the rest of the analytics code, registers page
 * lifecycle logging and counts each init call in preferences.
 */
package com.telderex.micro.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AnalyticsInitializer {

    public static Application app;

    public static Application getApp() {
        return app;
    }

    public void init(Application application) {
        app = application;
        app.registerActivityLifecycleCallbacks(new PageLifecycleTracker(app));
        // Adds one to key_app_create_total in analytics_prefs on each call; apply writes the
        // change asynchronously.
        int itemCount = app.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE)
                .getInt("key_app_create_total", 0);
        int value = itemCount + 1;
        SharedPreferences prefs = app.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_app_create_total", value);
        editor.apply();
    }
}
