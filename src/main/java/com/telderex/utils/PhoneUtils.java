/*
 * Reads the IMEI and the serial, turning a null value or any runtime failure into "".
 */
package com.telderex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.telderex.base.YiKeApp;

/**
 * Phone ids for the device-info reply. They need READ_PHONE_STATE, and newer Android keeps them
 * from apps; then they are "".
 */
public class PhoneUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) YiKeApp.sContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        try {
            // Build.getSerial exists only from API 26; on newer releases it throws for ordinary
            // apps, which the catch turns into "".
            String serial = Build.getSerial();
            return serial == null ? "" : serial;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
