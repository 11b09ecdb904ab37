/*
 * Stand-in for the UniSDK host (com.netease.ntunisdk), not the real thing: the host program that loads
 * SdkCloudMusicAd is not served, so this holds only the members the plug-in calls, in their plainest working form.
 */
package com.netease.ntunisdk.adv2;

/** An ad object made by NewAdListener.newAdv: AdvUtil loads or shows it. */
public interface AdCommonInterface {
    void load(AdUnit adUnit);

    boolean show(AdUnit adUnit);
}
