/*
 * Sorts a Context's active network into a short name and maps that name onto NetworkApi's types.
 * isAvailable applies this to the network context stored in DataCenter's session.
 */
package com.draletro.play.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.network.api.NetworkApi;

public class NetworkUtils {
    /** "wifi", "mobile", "ethernet", "other" or "none" for the active network. */
    public static String getNetworkTypeName(Context context) {
        // A null context, a missing connectivity service and a disconnected or absent network all
        // read as "none".
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "other";
        }
    }

    public static NetworkApi.NetworkType getNetworkType(Context context) {
        // Ethernet and "other" both map to NETWORK_OTHER, since only none, wifi and mobile have
        // types of their own.
        switch (getNetworkTypeName(context)) {
            case "none":
                return NetworkApi.NetworkType.NETWORK_NONE;
            case "wifi":
                return NetworkApi.NetworkType.NETWORK_WIFI;
            case "mobile":
                return NetworkApi.NetworkType.NETWORK_MOBILE;
            default:
                return NetworkApi.NetworkType.NETWORK_OTHER;
        }
    }

    /** Whether the device has a connected network (the context of initSDK). */
    public static boolean isAvailable() {
        // True for every type except NETWORK_NONE, so ethernet also counts as available.
        return getNetworkType(DataCenter.getInstance().getSession().networkContext) != NetworkApi.NetworkType.NETWORK_NONE;
    }
}
