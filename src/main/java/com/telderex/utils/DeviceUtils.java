package com.telderex.utils;

import android.provider.Settings;

import com.telderex.base.YiKeApp;

import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Device ids for the device-info reply; each is "" when the system does not give it.
 */
public class DeviceUtils {

    public static String getAndroidID() {
        String id = Settings.Secure.getString(YiKeApp.sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The hardware address of the first network interface that has one, as aa:bb:..; addresses
     * in excepts are passed over.
     */
    public static String getMacAddress(String... excepts) {
        List<String> skip = excepts == null ? Collections.<String>emptyList() : Arrays.asList(excepts);
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xFF));
                }
                String address = sb.toString();
                if (!skip.contains(address)) {
                    return address;
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return "";
    }
}
