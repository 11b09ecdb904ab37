/*
 * Writes each patch event to the Tinker log and does nothing else; Tinker's own reporter also acts
 * on some failures, such as deleting optimized dex files after a failed dexopt.
 */
package com.tencent.tinker.lib.reporter;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;
import java.util.List;

/**
 * Stand-in for Tinker's DefaultPatchReporter (not the real thing): the default handling of each
 * patch event is a log line.
 */
public class DefaultPatchReporter {
    private static final String TAG = "Tinker.DefaultPatchReporter";
    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }

    public void onPatchResult(File patchFile, boolean success, long cost) {
        ShareTinkerLog.i(TAG, "patch result: %s, success: %b, cost: %d", patchFile, success, cost);
    }

    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        ShareTinkerLog.i(TAG, "extract fail: %s -> %s, %s, type: %d", patchFile, extractTo, filename, fileType);
    }

    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
        ShareTinkerLog.i(TAG, "package check fail: %s, code: %d", patchFile, errorCode);
    }

    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        ShareTinkerLog.i(TAG, "patch info corrupted: %s, %s -> %s", patchFile, oldVersion, newVersion);
    }

    public void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable t) {
        ShareTinkerLog.i(TAG, "dexopt fail: %s, %s", patchFile, t);
    }

    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
        ShareTinkerLog.i(TAG, "version check fail: %s, %s", patchFile, patchFileVersion);
    }

    public void onPatchException(File patchFile, Throwable e) {
        ShareTinkerLog.i(TAG, "patch exception: %s, %s", patchFile, e);
    }

    public void onPatchServiceStart(Intent intent) {
        ShareTinkerLog.i(TAG, "patch service start: %s", intent);
    }
}
