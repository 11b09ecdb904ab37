package com.telderex.micro.gamestart;

import android.os.Bundle;

import com.telderex.sdk.OnStatusListener;

import app.util.AppExecutors;

/**
 * Hands the session's statuses to the host's OnStatusListener on the main thread. Nothing is sent
 * while no listener is set.
 */
public class CallbackHelper {
    public OnStatusListener listener;

    public void onStatus(final int status, final int reportCode, final boolean isFatal, final Bundle extras) {
        AppExecutors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OnStatusListener current = listener;
                if (current != null) {
                    current.onStatus(status, reportCode, isFatal, extras);
                }
            }
        });
    }
}
