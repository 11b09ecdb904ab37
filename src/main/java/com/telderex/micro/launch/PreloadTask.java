package com.telderex.micro.launch;

import android.app.Activity;
import android.content.Context;

import com.draletro.core.api.APIFactory;

/**
 * Warms up the streaming engine (its shared instance) off the main thread while app_config loads.
 * One instance per process ({@link #sInstance}).
 */
public class PreloadTask {

    /**
     * Told when the preload is done; nothing is asked of it yet.
     */
    public interface Callback {
    }

    public static PreloadTask sInstance;

    public final Context context;
    public volatile boolean loaded;

    public PreloadTask(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public synchronized void preload() {
        if (!loaded) {
            APIFactory.createILightPlay();
            loaded = true;
        }
    }
}
