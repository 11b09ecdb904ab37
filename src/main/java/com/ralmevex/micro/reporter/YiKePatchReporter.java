/*
 * Forwards Tinker patch-stage callbacks to TinkerReport: every override runs the
 * DefaultPatchReporter handling first and then records one TinkerReport event, passing along the
 * cost and success flag, patch type, error code or throwable where the callback supplies one.
 */
package com.ralmevex.micro.reporter;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import report.TinkerReport;

import java.io.File;
import java.util.List;

public class YiKePatchReporter extends DefaultPatchReporter {
    public YiKePatchReporter(final Context context) {
        super(context);
    }

    /**
     * Cost is reported together with the success flag, so failed patches are recorded as well as
     * successful ones.
     */
    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);
        TinkerReport.reportPatchResult(cost, success);
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File copyFile, String md5, int patchType) {
        super.onPatchTypeExtractFail(patchFile, copyFile, md5, patchType);
        TinkerReport.reportPatchStart(patchType);
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
        super.onPatchPackageCheckFail(patchFile, errorCode);
        TinkerReport.reportPatchFail(errorCode);
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String tinkerId, String codeId) {
        super.onPatchInfoCorrupted(patchFile, tinkerId, codeId);
        TinkerReport.reportPatchVersionMismatch();
    }

    /**
     * Only the throwable is reported; the list of mismatched files reaches the default handling
     * alone.
     */
    @Override
    public void onPatchDexOptFail(File patchFile, List<File> mismatchFiles, Throwable throwable) {
        super.onPatchDexOptFail(patchFile, mismatchFiles, throwable);
        TinkerReport.reportPatchException(throwable);
    }

    /**
     * Only the default handling sees oldInfo and newMd5; TinkerReport gets a call with no
     * arguments.
     */
    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldInfo, String newMd5) {
        super.onPatchVersionCheckFail(patchFile, oldInfo, newMd5);
        TinkerReport.reportPatchFinish();
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        super.onPatchException(patchFile, e);
        TinkerReport.reportPatchError(e);
    }

    /**
     * The start intent itself is not passed to TinkerReport, only the fact that the service
     * started.
     */
    @Override
    public void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
        TinkerReport.reportPatchIntent();
    }
}
