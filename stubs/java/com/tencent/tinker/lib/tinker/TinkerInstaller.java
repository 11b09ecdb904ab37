package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

/**
 * Stand-in for Tinker's TinkerInstaller (not the real thing; Tinker is not served on Maven
 * Central). It changes no code: a patch handed to it is checked to be a zip (an apk) and kept in
 * the app's patch folder, and the app's reporters hear the result; at install the reporter hears
 * whether an earlier run left a patch there.
 */
public class TinkerInstaller {
    public static final int LOAD_OK = 0;
    public static final int LOAD_NO_PATCH = -1;
    public static final int CHECK_FAIL_NOT_A_PATCH = -1;
    private static final String PATCH_FILE = "patch.apk";

    private static volatile String pendingPatchPath;
    private static volatile DefaultPatchReporter patchReporter;

    /** Takes the app's reporters and tells the load reporter whether a kept patch was found. */
    public static void install(Context context, DefaultLoadReporter loadReporter, DefaultPatchReporter patchReporter) {
        long start = SystemClock.elapsedRealtime();
        TinkerInstaller.patchReporter = patchReporter;
        File directory = context.getDir("tinker", Context.MODE_PRIVATE);
        int code = new File(directory, PATCH_FILE).isFile() ? LOAD_OK : LOAD_NO_PATCH;
        loadReporter.onLoadResult(directory, code, SystemClock.elapsedRealtime() - start);
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        ShareTinkerLog.i("Tinker.TinkerInstaller", "onReceiveUpgradePatch: %s", patchLocation);
        pendingPatchPath = patchLocation;
        DefaultPatchReporter reporter = patchReporter;
        if (reporter == null || patchLocation == null) {
            return;
        }
        long start = SystemClock.elapsedRealtime();
        File patch = new File(patchLocation);
        boolean success;
        try (ZipFile ignored = new ZipFile(patch)) {
            File kept = new File(context.getDir("tinker", Context.MODE_PRIVATE), PATCH_FILE);
            Files.copy(patch.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
            success = true;
        } catch (IOException e) {
            reporter.onPatchPackageCheckFail(patch, CHECK_FAIL_NOT_A_PATCH);
            success = false;
        }
        reporter.onPatchResult(patch, success, SystemClock.elapsedRealtime() - start);
    }

    /** The last patch path handed to onReceiveUpgradePatch, or null. */
    public static String getPendingPatchPath() {
        return pendingPatchPath;
    }
}
