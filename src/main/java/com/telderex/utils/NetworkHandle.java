/*
 * Turns connectivity changes from the NetworkMonitor singleton into tracking events. The
 * constructor only builds the listener; start registers it and release removes that same instance,
 * so calls should be paired on one object.
 */
package com.telderex.utils;

import android.content.Context;

import com.telderex.sdk.EventTrack;

import app.util.NetworkMonitor;

public class NetworkHandle {

    private Context appContext;
    private NetworkMonitor.ConnectChangeListener mStateChangeListener;

    public NetworkHandle(Context context) {
        // Keeps the application context rather than the caller's, so the handle does not hold on
        // to an activity.
        this.appContext = context.getApplicationContext();
        mStateChangeListener = new NetworkMonitor.ConnectChangeListener() {
            @Override
            public void onConnectChange(int newState) {
                // 1: wifi connected, 2: other connection
                switch (newState) {
                    case 1:
                        EventTrack.event("net_wifi");
                        EventTrack.event("net_recovery");
                        break;
                    case 2:
                        EventTrack.event("net_nonwifi");
                        EventTrack.event("net_recovery");
                        break;
                    // Any state other than 1 or 2, including 0, is reported as an outage.
                    default:
                        EventTrack.event("net_outage");
                        break;
                }
            }
        };
    }

    public void release() {
        NetworkMonitor.getInstance(appContext).removeListener(mStateChangeListener);
    }

    public void start() {
        NetworkMonitor.getInstance(appContext).addListener(mStateChangeListener);
    }
}
