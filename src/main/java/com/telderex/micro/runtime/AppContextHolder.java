package com.telderex.micro.runtime;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * The host application, set by MicroManager.init, and the session figures of this process.
 */
public class AppContextHolder {
    public static Application context;

    private static final ChannelInfo channelInfo = new ChannelInfo();

    public static ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    /**
     * Restarts the app after the game has been quit: the launcher screen is started in a new task
     * and the process exits with the given code, so the next start loads what was downloaded.
     */
    public static void exitApp(int code) {
        Context app = context;
        if (app != null) {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                app.startActivity(intent);
            }
        }
        System.exit(code);
    }
}
