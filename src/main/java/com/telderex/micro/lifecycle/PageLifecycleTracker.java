/*
 * Logs each activity lifecycle callback under the PagesStatics tag and counts launcher starts.
 * Only onActivityCreated does more than log. When the activity's intent has ACTION_MAIN and
 * CATEGORY_LAUNCHER, it adds one to key_main_launch_total in the same analytics_prefs file that
 * AnalyticsInitializer updates. It reaches preferences through AnalyticsInitializer.getApp, which
 * init sets before it registers this callback.
 */
package com.telderex.micro.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.telderex.micro.util.AnalyticsLog;

import java.util.Set;

/**
 * Life-cycle
 */
public class PageLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The application argument is not stored; preferences are reached through AnalyticsInitializer
     * instead.
     */
    public PageLifecycleTracker(Application application) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        Set<String> categories = intent.getCategories();
        AnalyticsLog.log("PagesStatics", "onActivityCreated ACTION:" + action + ", Activity:" + activity.getClass()
                + ", categories:" + (categories == null ? "NULL" : categories.toString()));
        // Both conditions must hold: the action is compared ignoring case, and an intent without
        // categories is never counted. Recreating the launcher activity, for example after
        // rotation, counts again because only the intent is checked.
        if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equalsIgnoreCase(action)) {
            int itemCount = AnalyticsInitializer.getApp().getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE)
                    .getInt("key_main_launch_total", 0);
            int value = itemCount + 1;
            SharedPreferences prefs = AnalyticsInitializer.getApp().getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("key_main_launch_total", value);
            editor.apply();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AnalyticsLog.log("PagesStatics", "onActivityStarted, Activity:" + activity.getClass());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AnalyticsLog.log("PagesStatics", "onActivityResumed, Activity:" + activity.getClass());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AnalyticsLog.log("PagesStatics", "onActivityPaused, Activity:" + activity.getClass());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AnalyticsLog.log("PagesStatics", "onActivityStopped, Activity:" + activity.getClass());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        AnalyticsLog.log("PagesStatics", "onActivitySaveInstanceState, Activity:" + activity.getClass());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AnalyticsLog.log("PagesStatics", "onActivityDestroyed, Activity:" + activity.getClass());
    }
}
