package com.draletro.core.utils;

import android.content.Context;

import com.draletro.core.datacenter.DataCenter;

/** Keeps the page of the last allocated session, so the host can return to it. */
public class SessionUtils {
    private static final String PREFS = "lp_session";

    public static void saveSession(String pageUrl) {
        Context context = DataCenter.getInstance().getAppData().appContext;
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("pageUrl", pageUrl).apply();
        }
    }
}
