/*
 * Stand-in for the UniSDK host (com.netease.ntunisdk), not the real thing: the host program that loads
 * SdkCloudMusicAd is not served, so this holds only the members the plug-in calls, in their plainest working form.
 */
package com.netease.ntunisdk.adv2;

import com.netease.ntunisdk.base.UniSdkUtils;

/** The host's ad event log: here it only writes to the log. */
public class AdvDrpf {

    public static void adDrpf(String event, String... keyValues) {
        StringBuilder sb = new StringBuilder(event);
        for (String kv : keyValues) {
            sb.append(' ').append(kv);
        }
        UniSdkUtils.i("AdvDrpf", sb.toString());
    }
}
