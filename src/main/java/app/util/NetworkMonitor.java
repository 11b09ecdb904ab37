/*
 * Tracks the device's network type in a process-wide singleton and tells registered listeners when
 * it changes. Construction reads the current type and registers a receiver for connectivity
 * broadcasts. Each broadcast re-reads the type on the disk IO pool while holding a lock on the
 * monitor, and notifies listeners only when the value differs. Listeners are therefore called on a
 * pool thread, not the main thread.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkMonitor
{
    private static NetworkMonitor instance;
    private volatile boolean connected;
    private Context appContext;
    private volatile int networkType = -1;
    /**
     * Copy-on-write, so notification loops iterate over a snapshot and listeners may add or remove
     * themselves meanwhile; a listener added twice is notified twice.
     */
    private final CopyOnWriteArrayList<ConnectChangeListener> listeners = new CopyOnWriteArrayList<>();
    private ConnectivityReceiver receiver;

    /**
     * Sets the type to 2 and notifies every listener, even if the type was already 2.
     */
    public Runnable typeTwoNotifier = new Runnable() {
        public void run() {
            networkType = 2;

            for (NetworkMonitor.ConnectChangeListener listener : listeners)
                listener.onConnectChange(networkType);
        }
    };
    public Runnable typeOneNotifier = new Runnable() {
        public void run() {
            networkType = 1;

            for (NetworkMonitor.ConnectChangeListener listener : listeners)
                listener.onConnectChange(networkType);
        }
    };

    private NetworkMonitor(Context context) {
        this.appContext = context.getApplicationContext();
        if (this.networkType == -1) {
            this.networkType = NetworkChecker.getNetworkType(this.appContext);
        }
        register();
    }

    /**
     * Only the first call's context is used; contexts passed to later calls are ignored.
     */
    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    private void register() {
        this.receiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.appContext.registerReceiver(this.receiver, filter);
    }

    public void addListener(ConnectChangeListener listener) {
        this.listeners.add(listener);
    }

    public int currentNetworkType() {
        return this.networkType;
    }

    public void removeListener(ConnectChangeListener listener) {
        this.listeners.remove(listener);
    }

    public class ConnectivityReceiver extends BroadcastReceiver {
        private ConnectivityReceiver() {
        }

        public void onReceive(final Context context, Intent intent) {
                Runnable task = new Runnable() {
                    public void run() {
                        synchronized (NetworkMonitor.this) {
                        // The first broadcast only records the type and sets connected, so it
                        // never reaches listeners.
                        if (!connected) {
                            networkType = NetworkChecker.getNetworkType(appContext);
                            connected = true;
                            return;
                        }

                        int mType = NetworkChecker.getNetworkType(appContext);
                        // Listeners hear of a change only when the new type differs, and they run
                        // inside the lock, so a slow listener delays the next broadcast's check.
                        if (networkType != mType) {
                            networkType = mType;

                            for (NetworkMonitor.ConnectChangeListener listener : listeners)
                                listener.onConnectChange(networkType);
                        }
                        }
                    }
                };
                AppExecutors.getDiskIoExecutor().execute(task);
        }

    }

    public interface ConnectChangeListener {
        void onConnectChange(final int aType);
    }
}
