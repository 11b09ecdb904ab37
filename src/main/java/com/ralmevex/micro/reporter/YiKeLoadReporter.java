/*
 * Forwards Tinker load-stage callbacks to TinkerReport: each override first runs the
 * DefaultLoadReporter handling, then records one TinkerReport event with the load code, cost or
 * throwable it received. onLoadResult also schedules a one-shot idle task on the calling thread's
 * message queue. That task reports a post-load event when UpgradePatchRetry says a retry load
 * happened.
 */
package com.ralmevex.micro.reporter;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import report.TinkerReport;

import java.io.File;

public class YiKeLoadReporter extends DefaultLoadReporter {
    public YiKeLoadReporter(final Context context) {
        super(context);
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int loadCode) {
        super.onLoadPatchListenerReceiveFail(patchFile, loadCode);
        TinkerReport.reportLoadPrepared(loadCode);
    }

    @Override
    public void onLoadFileNotFound(File patchFile, int loadCode, boolean result) {
        super.onLoadFileNotFound(patchFile, loadCode, result);
        TinkerReport.reportLoadResult(loadCode);
    }

    @Override
    public void onLoadResult(File patchFile, int loadCode, long cost) {
        super.onLoadResult(patchFile, loadCode, cost);
        // A load code of 0 is the only case whose cost is recorded; other codes report nothing
        // here, though the idle check below still runs.
        if (loadCode == 0) {
            TinkerReport.reportLoadCost(cost);
        }
        Looper.getMainLooper();
        // The handler runs once the current thread's queue has no pending work and uses the
        // context inherited from DefaultLoadReporter; returning false removes it after that single
        // run, so each onLoadResult call checks the retry state once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (UpgradePatchRetry.getInstance(context).onPatchRetryLoad()) {
                    TinkerReport.reportPostLoad();
                }
                return false;
            }
        });
    }

    @Override
    public void onLoadPackageCheckFail(File patchFile, int loadCode) {
        super.onLoadPackageCheckFail(patchFile, loadCode);
        TinkerReport.reportLoadFileCheck(loadCode);
    }

    @Override
    public void onLoadInterpret(int loadCode, Throwable throwable) {
        super.onLoadInterpret(loadCode, throwable);
        TinkerReport.reportLoadError(loadCode, throwable);
    }

    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchDirectory) {
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchDirectory);
        TinkerReport.reportLoadSuccess();
    }

    @Override
    public void onLoadException(Throwable thr, int loadCode) {
        super.onLoadException(thr, loadCode);
        TinkerReport.reportLoadException(thr, loadCode);
    }

    @Override
    public void onLoadFileMd5Mismatch(File patchFile, int loadCode) {
        super.onLoadFileMd5Mismatch(patchFile, loadCode);
        TinkerReport.reportLoadUpdate(loadCode);
    }

    /**
     * Only the default handling runs here; no TinkerReport event is sent for a version change.
     */
    @Override
    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectory, String name) {
        super.onLoadPatchVersionChanged(oldVersion, newVersion, patchDirectory, name);
    }
}
