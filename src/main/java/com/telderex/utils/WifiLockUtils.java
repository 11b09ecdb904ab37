/*
 * Holds one shared Wi-Fi lock that keeps Wi-Fi on until releaseWifiLock drops it.
 */
package com.telderex.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 描述：Wifi锁管理
 */
public class WifiLockUtils {

    private static WifiManager.WifiLock mWifiLock;

    public static void acquireWifiLock(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Each call creates a new lock and overwrites the field, so only the latest lock can be
        // released.
        mWifiLock = manager.createWifiLock("WifiLocKManager");
        mWifiLock.acquire();
    }

    public static void releaseWifiLock() {
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
            mWifiLock = null;
        }
    }

}
