/*
 * Asks ConnectivityManager for the active network and reduces it to a connected flag or a
 * three-way type code. Both public methods share one lookup that gives null for a null context or
 * a missing service.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as the callers count it: 0 none, 1 Wi-Fi, 2 mobile (any other connected
 * network counts as mobile).
 */
public class NetworkChecker {

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Example: a connected Ethernet network is not TYPE_WIFI, so it returns 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
