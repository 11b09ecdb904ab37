/*
 * Watches connectivity-change broadcasts, keeps the last network type seen and acts only when that
 * type changes. On a change it reports a status code through AppReporter, posts a
 * NetworkChangeEvent, and on loss of connectivity also pushes a NetStatusInfo with a delay of 499
 * to the play-status listeners and to play stats. One shared instance is created lazily by
 * getInstance. register must be called with a context before any change is seen, and
 * releaseInstance unregisters the receiver and drops the instance.
 */
package com.draletro.core.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.draletro.core.api.NetStatusInfo;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.eventsystem.EventManager;
import com.draletro.core.eventsystem.NetworkChangeEvent;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.play.binding.monitor.PlayMonitor;
import com.draletro.play.utils.NetworkUtils;

public class NetworkStatusHelper {

    public Context context = null;
    /**
     * Last network type seen; register seeds it from the current network, so the first broadcast
     * after registering only acts if the type differs from that starting value.
     */
    public NetworkApi.NetworkType networkType = NetworkApi.NetworkType.NETWORK_NONE;

    private static NetworkStatusHelper instance = null;

    private BroadcastReceiver receiver;

    /**
     * Static entry used by the receiver; it only forwards to reportNetworkStatus on the given
     * helper, so a null helper throws NullPointerException.
     */
    public static void notifyNetworkChanged(NetworkStatusHelper helper, NetworkApi.NetworkType newNetworkType) {

        helper.reportNetworkStatus(newNetworkType);
    }

    private void reportNetworkStatus(NetworkApi.NetworkType newNetworkType) {

        // Each of the three listed types maps to one status code; any other type falls to default
        // and nothing is reported.
        switch (newNetworkType) {
            case NETWORK_MOBILE:
                AppReporter.getInstance().reportStatus(ReportCode.CODE_APP_STATUS_NETWORK_MOBILE);
                break;
            case NETWORK_WIFI:
                AppReporter.getInstance().reportStatus(ReportCode.CODE_APP_STATUS_NEYWORK_WIFI);
                break;
            case NETWORK_NONE:
                AppReporter.getInstance().reportStatus(ReportCode.CODE_APP_STATUS_NETWORK_NONE);
                break;
            default:
                break;
        }

    }

    public static NetworkStatusHelper getInstance() {

        // Built on the first call and reused until releaseInstance clears it; a call after a
        // release builds a fresh helper with no receiver registered.
        if (instance == null) {
            instance = new NetworkStatusHelper();
            VIULogger.water(3, "NetworkStatusHelper", "API-> createInstance");
        }

        return instance;
    }


    public static void releaseInstance() {

        if (instance != null) {
            VIULogger.water(3, "NetworkStatusHelper", "API-> releaseInstance");
            instance.unregister();
            instance = null;
        }
    }

    public void unregister() {

        // Receiver and context are cleared only when unregisterReceiver returns normally; if it
        // throws, the exception is swallowed and both fields stay set.
        if (receiver != null && context != null) {
            try {
                context.unregisterReceiver(receiver);
                receiver = null;
                context = null;
            } catch (Exception e) {

            }
        }
    }

    public void register(Context context) {

        // While a receiver exists, further calls do nothing, so a different context passed later
        // is ignored until unregister has succeeded.
        if (receiver == null) {

            networkType = NetworkUtils.getNetworkType(context);

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                        NetworkApi.NetworkType newNetworkType = NetworkUtils.getNetworkType(context);
                        VIULogger.water(3, "NetworkStatusHelper", "network changed: " + newNetworkType.name());
                        // Broadcasts that leave the type unchanged are only logged; networkType is
                        // updated first, so a following broadcast with the same type is ignored.
                        if (newNetworkType != networkType) {
                            networkType = newNetworkType;


                            NetworkStatusHelper.notifyNetworkChanged(NetworkStatusHelper.this, networkType);
                            EventManager.getInstance().post(new NetworkChangeEvent(newNetworkType));

                            // Loss of connectivity also sends a fixed delay of 499 to the
                            // play-status listeners and to play stats; no matching value is sent
                            // when connectivity returns.
                            if (newNetworkType == NetworkApi.NetworkType.NETWORK_NONE) {
                                NetStatusInfo info = new NetStatusInfo();
                                info.delay = 499L;
                                APPListenerHelper.getInstance().dispatchOnPlayNetStatusListener(info);

                                PlayMonitor.getInstance().getStats().reportDelay(499);
                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
            // Context is stored only after registration, so unregister releases the receiver
            // through the same context it was registered with.
            this.context = context;
        }
    }

}
