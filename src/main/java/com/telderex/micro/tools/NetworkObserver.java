/*
 * Relays network-type changes from the shared NetworkMonitor to one listener, moving each report
 * onto the main executor before delivery. observe() registers the single monitorListener instance
 * and unObserve() removes that same instance, so the two calls are meant to be paired.
 */
package com.telderex.micro.tools;

import android.content.Context;

import app.util.AppExecutors;
import app.util.NetworkMonitor;

/**
 * Tells its listener, on the main thread, when the network type changes (1 Wi-Fi, 2 mobile,
 * 0 none); it listens through the app's NetworkMonitor between observe() and unObserve().
 */
public class NetworkObserver {
    private final Context context;
    private NetworkChangeListener listener;

    private final NetworkMonitor.ConnectChangeListener monitorListener = new NetworkMonitor.ConnectChangeListener() {
        @Override
        public void onConnectChange(final int type) {
            AppExecutors.getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Read once at delivery time, so the listener that counts is whichever one is
                    // set when the post runs, and the null check and the call see the same object.
                    NetworkChangeListener l = listener;
                    if (l != null) {
                        l.onNetworkChanged(type);
                    }
                }
            });
        }
    };

    public NetworkObserver(Context context) {
        // Only the application context is kept, never the caller's own context.
        this.context = context.getApplicationContext();
    }

    public void setNetworkChangeListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    public void observe() {
        NetworkMonitor.getInstance(context).addListener(monitorListener);
    }

    public void unObserve() {
        NetworkMonitor.getInstance(context).removeListener(monitorListener);
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(int networkType);
    }
}
