/*
 * Writes each load event to the Tinker log and does nothing else; Tinker's own reporter also
 * cleans up the patch on some failures, such as corrupted patch info or an MD5 mismatch.
 */
package com.tencent.tinker.lib.reporter;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;

/**
 * Stand-in for Tinker's DefaultLoadReporter (not the real thing): the default handling of each
 * load event is a log line.
 */
public class DefaultLoadReporter {
    private static final String TAG = "Tinker.DefaultLoadReporter";
    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        ShareTinkerLog.i(TAG, "patch listener receive fail: %s, code: %d", patchFile, errorCode);
    }

    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        ShareTinkerLog.i(TAG, "file not found: %s, type: %d, dir: %b", file, fileType, isDirectory);
    }

    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        ShareTinkerLog.i(TAG, "load result: %s, code: %d, cost: %d", patchDirectory, loadCode, cost);
    }

    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        ShareTinkerLog.i(TAG, "package check fail: %s, code: %d", patchFile, errorCode);
    }

    public void onLoadInterpret(int type, Throwable e) {
        ShareTinkerLog.i(TAG, "load interpret: %d, %s", type, e);
    }

    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
        ShareTinkerLog.i(TAG, "patch info corrupted: %s -> %s, %s", oldVersion, newVersion, patchInfoFile);
    }

    public void onLoadException(Throwable e, int errorCode) {
        ShareTinkerLog.i(TAG, "load exception: %s, code: %d", e, errorCode);
    }

    public void onLoadFileMd5Mismatch(File file, int fileType) {
        ShareTinkerLog.i(TAG, "md5 mismatch: %s, type: %d", file, fileType);
    }

    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectoryFile, String currentPatchName) {
        ShareTinkerLog.i(TAG, "version changed: %s -> %s, %s", oldVersion, newVersion, currentPatchName);
    }
}
