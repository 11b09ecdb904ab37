package com.telderex.config;

import android.os.Bundle;

/**
 * Debug switches set by the host: "lpSDK_debug" {lp_debug} turns the player's debug mode on or off,
 * "yike_sdk_gray" {config_gray} picks the gray config list. Other types are ignored.
 */
public class DebugSetter {

    public static void debug_set(String interfaceType, Bundle parameters) {
        if (parameters == null) {
            return;
        }
        if ("lpSDK_debug".equals(interfaceType)) {
            YiKeConfig.setLpDebugMode(parameters.getBoolean("lp_debug"));
        } else if ("yike_sdk_gray".equals(interfaceType)) {
            YiKeConfig.setSDKConfigGray(parameters.getBoolean("config_gray"));
        }
    }
}
