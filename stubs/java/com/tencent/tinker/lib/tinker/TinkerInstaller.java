package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

/**
 * Stand-in for Tinker's TinkerInstaller (not the real thing; Tinker is not served on Maven
 * Central). It does not patch anything: it only takes in the patch path it is handed and keeps
 * it as the pending patch.
 */
public class TinkerInstaller {
    private static volatile String pendingPatchPath;

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        ShareTinkerLog.i("Tinker.TinkerInstaller", "onReceiveUpgradePatch: %s", patchLocation);
        pendingPatchPath = patchLocation;
    }

    /** The last patch path handed to onReceiveUpgradePatch, or null. */
    public static String getPendingPatchPath() {
        return pendingPatchPath;
    }
}
