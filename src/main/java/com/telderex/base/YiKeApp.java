package com.telderex.base;

import android.app.Application;
import android.content.Context;

/**
 * The process-wide application context that the SDK's helpers read.
 */
public class YiKeApp {
    public static Context sContext;

    /**
     * Keeps the application context of the given one, so an Activity passed here is not held.
     */
    public static void setContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    public static void setApp(Application application) {
        if (application != null) {
            sContext = application;
        }
    }
}
