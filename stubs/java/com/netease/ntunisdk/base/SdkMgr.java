/*
 * Stand-in for the UniSDK host (com.netease.ntunisdk), not the real thing: the host program that loads
 * SdkCloudMusicAd is not served, so this holds only the members the plug-in calls, in their plainest working form.
 */
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The host's features and properties (APPID, APP_NAME, ...). */
public class SdkMgr {

    private static final SdkMgr INSTANCE = new SdkMgr();

    private final Set<String> features = new HashSet<>();
    private final Map<String, String> props = new HashMap<>();

    public static SdkMgr getInst() {
        return INSTANCE;
    }

    public synchronized boolean hasFeature(String name) {
        return features.contains(name);
    }

    public synchronized void setFeature(String name, boolean value) {
        if (value) {
            features.add(name);
        } else {
            features.remove(name);
        }
    }

    public synchronized String getPropStr(String name) {
        String value = props.get(name);
        return value == null ? "" : value;
    }

    public synchronized void setPropStr(String name, String value) {
        props.put(name, value);
    }
}
