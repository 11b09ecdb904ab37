/*
 * Static pass-throughs: debug_set forwards its arguments unchanged to DebugSetter, and logEnable
 * sets AppLog's debug flag.
 */
package com.telderex.sdk;

import android.os.Bundle;

import com.telderex.config.DebugSetter;

import app.util.AppLog;

public class DebugSetting {

    public static void debug_set(String interfaceType, Bundle parameters) {
        DebugSetter.debug_set(interfaceType, parameters);
    }

    /**
     * @param isEnabled true 打开log记录，false 关闭log记录
     */
    public static void logEnable(boolean isEnabled) {
        AppLog.setDebugEnabled(isEnabled);
    }
}
