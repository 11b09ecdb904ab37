package com.telderex.micro.core;

import android.app.Application;

/**
 * The app's Application: MicroManager.init with the manifest's meta-data (MICRO_APP_ID,
 * MICRO_BIZ_ID, MICRO_ACCESS_KEY, MICRO_SECRET, MICRO_GAME_GID, MICRO_GAME_CONFIG_URL, ...).
 */
public class MicroApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MicroManager.init(this);
    }
}
