/*
 * Stand-in for the UniSDK host (com.netease.ntunisdk), not the real thing: the host program that loads
 * SdkCloudMusicAd is not served, so this holds only the members the plug-in calls, in their plainest working form.
 */
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
