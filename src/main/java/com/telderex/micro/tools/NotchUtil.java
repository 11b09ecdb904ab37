package com.telderex.micro.tools;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Notch check for devices before Android P, which have no cutout API: the vendors' own flags.
 */
public class NotchUtil {

    public static boolean hasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")
                || "1".equals(systemProperty("ro.miui.notch"));
    }

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
