package com.ralmevex.micro.reporter;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import report.TinkerReport;

import java.io.File;

/**
 * Each override runs the default Tinker handling first, then forwards the same arguments to
 * TinkerReport, so every report follows the default's work.
 */
public class YiKeLoadReporter extends DefaultLoadReporter {
    public YiKeLoadReporter(final Context context) {
        super(context);
    }

    @Override
    public void a(File patchFile, int loadCode) {
        super.a(patchFile, loadCode);
        TinkerReport.reportLoadPrepared(loadCode);
    }

    @Override
    public void b(File patchFile, int loadCode, boolean result) {
        super.b(patchFile, loadCode, result);
        TinkerReport.reportLoadResult(loadCode);
    }

    @Override
    public void c(File patchFile, int loadCode, long cost) {
        super.c(patchFile, loadCode, cost);
        // Cost is reported only for load code 0, but every load code still registers the idle
        // handler below.
        if (loadCode == 0) {
            TinkerReport.reportLoadCost(cost);
        }
        Looper.getMainLooper();
        // Looper.myQueue() is the calling thread's queue, so that thread must have a Looper.
        // Returning false removes the handler after one idle pass, so the post-load check runs
        // once per call.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (UpgradePatchRetry.b(a).e()) {
                    TinkerReport.reportPostLoad();
                }
                return false;
            }
        });
    }

    @Override
    public void d(File patchFile, int loadCode) {
        super.d(patchFile, loadCode);
        TinkerReport.reportLoadFileCheck(loadCode);
    }

    @Override
    public void e(int loadCode, Throwable throwable) {
        super.e(loadCode, throwable);
        TinkerReport.reportLoadError(loadCode, throwable);
    }

    @Override
    public void f(String oldVersion, String newVersion, File patchDirectory) {
        super.f(oldVersion, newVersion, patchDirectory);
        TinkerReport.reportLoadSuccess();
    }

    @Override
    public void g(Throwable thr, int loadCode) {
        super.g(thr, loadCode);
        TinkerReport.reportLoadException(thr, loadCode);
    }

    @Override
    public void h(File patchFile, int loadCode) {
        super.h(patchFile, loadCode);
        TinkerReport.reportLoadUpdate(loadCode);
    }

    /**
     * Adds no report; only the default handling runs.
     */
    @Override
    public void i(String oldVersion, String newVersion, File patchDirectory, String name) {
        super.i(oldVersion, newVersion, patchDirectory, name);
    }
}
