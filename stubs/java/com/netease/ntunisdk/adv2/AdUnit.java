/*
 * Stand-in for the UniSDK host (com.netease.ntunisdk), not the real thing: the host program that loads
 * SdkCloudMusicAd is not served, so this holds only the members the plug-in calls, in their plainest working form.
 */
package com.netease.ntunisdk.adv2;

/** One ad placement as AdvUtil tracks it. */
public class AdUnit {

    public final String placementId;
    public final String type;
    public AdCommonInterface adv;
    private long finishTime;

    public AdUnit(String placementId, String type) {
        this.placementId = placementId;
        this.type = type;
    }

    public void markFinishTime() {
        finishTime = System.currentTimeMillis();
    }

    public long getFinishTime() {
        return finishTime;
    }

    @Override
    public String toString() {
        return "AdUnit(" + placementId + ", " + type + ")";
    }
}
