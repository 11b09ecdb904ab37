/*
 * Lazily created process-wide manager holding the application context and a weak reference to the
 * currently tracked float window, which hide clears.
 */
package com.telderex.micro.floatwindow;

import android.content.Context;

import java.lang.ref.WeakReference;

public class FloatWindowManager {
    public static FloatWindowManager instance;
    public Context context;
    public WeakReference<GameFloatWindow> window;

    public FloatWindowManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore their context
     * argument.
     */
    public static synchronized FloatWindowManager getInstance(Context context) {
        if(instance == null) {
            instance = new FloatWindowManager(context);
        }

        return instance;
    }
}
