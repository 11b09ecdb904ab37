package com.telderex.micro.core;

import android.app.Application;

import com.ralmevex.micro.reporter.YiKeLoadReporter;
import com.ralmevex.micro.reporter.YiKePatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * The app's Application: MicroManager.init with the manifest's meta-data (MICRO_APP_ID,
 * MICRO_BIZ_ID, MICRO_ACCESS_KEY, MICRO_SECRET, MICRO_GAME_GID, MICRO_GAME_CONFIG_URL, ...), and
 * the hot-fix installer with the app's load and patch reporters.
 */
public class MicroApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TinkerInstaller.install(this, new YiKeLoadReporter(this), new YiKePatchReporter(this));
        MicroManager.init(this);
    }
}
