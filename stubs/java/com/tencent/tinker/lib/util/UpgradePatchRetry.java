package com.tencent.tinker.lib.util;

import android.content.Context;

/**
 * Stand-in for Tinker's UpgradePatchRetry (not the real thing). The stand-in installer keeps no
 * retry record, so there is never a patch to retry.
 */
public class UpgradePatchRetry {
    private static UpgradePatchRetry instance;

    public static synchronized UpgradePatchRetry getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradePatchRetry();
        }
        return instance;
    }

    public boolean onPatchRetryLoad() {
        return false;
    }
}
