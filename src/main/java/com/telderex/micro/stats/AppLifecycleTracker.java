/*
 * Counts activities between creation and destruction to report app launch and app exit through
 * analytics calls. Creating a launcher activity, or creating any activity while
 * YiKeUtil.isBackstage is set, marks the app started and sends launch statistics. The destruction
 * that brings the count to zero clears that mark and sends exit statistics.
 */
package com.telderex.micro.stats;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.telderex.micro.core.MicroAppUtils;
import app.util.AppLog;
import com.telderex.sdk.EventTrack;
import com.telderex.utils.YiKeUtil;

import java.util.Set;

/**
 * 通过埋点统计app的生命周期
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final static String TAG = "YiKeActivityLifecycleCallbacks";
    /**
     * Incremented in onActivityCreated and decremented in onActivityDestroyed; it reaches 0 once
     * every created activity has been destroyed.
     */
    public int activityCount = 0;
    public boolean appStarted;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activityCount++;
        AppLog.d(TAG, "onActivityCreated mCount : " + activityCount);
        Intent intent = activity.getIntent();
        AppLog.d(TAG, "onActivityCreated intent: " + intent.toString());
        String action = intent.getAction();
        Set<String> category = intent.getCategories();
        // appStarted keeps a second launcher creation from counting twice until an exit resets it.
        // The background flag forces a launch report and is cleared right after.
        if (YiKeUtil.isBackstage || (!appStarted && category != null && category.contains(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equalsIgnoreCase(action))) {
            AppLog.d(TAG, "onActivityCreated app_start");
            appStarted = true;
            YiKeUtil.isBackstage = false;
            EventTrack.markLaunchApp();
            MicroAppUtils.conversionStatics();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
        AppLog.d(TAG, "onActivityDestroyed mCount : " + activityCount);
        if (activityCount == 0) {
            AppLog.d(TAG, "onActivityCreated app_exit");
            appStarted = false;
            MicroAppUtils.appExitStatics();
        }
    }
}
