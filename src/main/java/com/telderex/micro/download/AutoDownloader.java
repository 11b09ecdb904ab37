/*
 * Drives automatic download of the resource package that matches the installed app version.
 * prepare picks the matching resource and creates a task with setWifiOnly(true). scheduleDownload
 * decides whether, and after what delay, autoStartRunnable is posted on the main executor. That
 * runnable starts the speed adjuster and then starts the task only when the speed estimator allows
 * it. Later, network changes and the public resume and pause calls go through resumeDownload and
 * pauseDownload, which keep the task, the adjuster's adjusting flag and the tracking events in
 * step, while task callbacks are forwarded to the DownloadListener.
 */
package com.telderex.micro.download;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telderex.entity.CloudConfig;
import com.telderex.entity.DownloadInfo;
import com.telderex.entity.GameApk;
import com.telderex.micro.analytics.ReportBundles;
import com.telderex.micro.downloadapi.DownloadListener;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YiKeProperties;
import com.telderex.utils.SharedPrefs;
import com.telderex.utils.SystemUtils;

import app.util.AppExecutors;
import app.util.AppLog;
import app.util.BackgroundTask;
import app.util.NetworkMonitor;

import java.io.File;

/**
 * Micro app downloader.
 */
public class AutoDownloader extends BaseDownloader {

    private static final String TAG = "b";

    /**
     * Created by prepare; each size, speed and time getter below returns 0 while it is null.
     */
    public DownloadTask task;
    /**
     * Set true once autoStartRunnable has checked the task, whether or not the estimator let it
     * start; while false, onNetworkChanged ignores connectivity changes. Cleared by stop and
     * onRequestDownNowComplete.
     */
    public boolean downloading;

    public AutoDownloader(Context context, DownloadListener listener) {
        super(context, listener);
    }

    /**
     * Does its work only while started is false and sets it first, so later postings do nothing
     * while it stays true. The completion check runs in a BackgroundTask and the decision is made
     * in onResult.
     */
    public final Runnable autoStartRunnable = new Runnable() {
        @Override
        public void run() {
            if (!started && task != null) {
                started = true;

                new BackgroundTask() {
                    @Override
                    public Object doInBackground() {
                        return task != null && task.isCompleted();
                    }

                    @Override
                    public void onResult(Object result) {
                        boolean completed = (boolean) result;
                        // Set before the estimator is asked, so a start the estimator refuses can
                        // still be resumed later by onNetworkChanged.
                        downloading = true;

                        if (completed) {
                            // An already completed task is reported finished without starting the
                            // adjuster or the task.
                            onDownloadComplete();
                        } else {
                            if (adjuster != null) {
                                // The adjuster is started with the strategy chosen for this
                                // context before the estimator decides, so its start time and RTT
                                // handling are set up even when the task is held back.
                                adjuster.startAdjustSpeed(selectStrategy(context));
                            }
                            // The estimator learns the download has started before shouldDownload
                            // is asked.
                            speedEstimator.setDownloadStarted(true);
                            if (speedEstimator.shouldDownload()) {
                                AppLog.d(TAG, "AUTO START ALLOWED");
                                task.start();
                                markStarted();
                            } else {
                                AppLog.d(TAG, "AUTO START NOT ALLOWED");
                            }
                        }
                    }
                }.start();

            }
        }
    };

    /**
     * Each callback goes to listener when one is set; start, milestones, failures and success are
     * also sent as tracking events.
     */
    public final DownloadTask.DownloadListener taskListener = new DownloadTask.DownloadListener() {
        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
            EventTrack.event("download_start_success");
        }

        @Override
        public void onProgress(int downloadedBytes, long totalBytes) {
            if (listener != null) {
                listener.onDownloadInfo(downloadedBytes, totalBytes);
            }
        }

        @Override
        public void onMilestone(int milestone, long speedKbps) {
            if (listener != null) {
                listener.onProgress((float) milestone);
            }

            // Only the 20, 40, 60 and 80 milestones are tracked, each with the average speed and
            // the duration in whole minutes, e.g. 150000 ms gives 150000 / 1000 / 60 = 2.
            if (milestone == 20) {
                EventTrack.event("download_twenty", ReportBundles.speedTimeBundle(task.getAverageSpeedKbps(), (int) (task.getDurationMs() / 1000 / 60)));
            } else if (milestone == 40) {
                EventTrack.event("download_forty", ReportBundles.speedTimeBundle(task.getAverageSpeedKbps(), (int) (task.getDurationMs() / 1000 / 60)));
            } else if (milestone == 60) {
                EventTrack.event("download_sixty", ReportBundles.speedTimeBundle(task.getAverageSpeedKbps(), (int) (task.getDurationMs() / 1000 / 60)));
            } else if (milestone == 80) {
                EventTrack.event("download_eighty", ReportBundles.speedTimeBundle(task.getAverageSpeedKbps(), (int) (task.getDurationMs() / 1000 / 60)));
            }
        }

        @Override
        public void onPaused() {
            if (listener != null) {
                listener.onPaused();
            }
        }

        @Override
        public void onFailed(int code, String message) {
            if (listener != null) {
                listener.onFailed(code, message);
            }

            // Codes 1005 and 1006 are tracked as start failures and all other codes as download
            // failures; every failure also sends app_error with reason 203.
            if (code == 1005 || code == 1006) {
                EventTrack.event("download_start_fail", ReportBundles.reasonBundle(code));
            } else {
                EventTrack.event("download_fail", ReportBundles.reasonBundle(code));
            }

            EventTrack.event("app_error", ReportBundles.reasonBundle(203));
        }

        @Override
        public void onSuccess() {
            onDownloadComplete();

            // A launch count of 0 is reported as 1.
            int launchCount = YiKeProperties.getInt("micro_launch_count");
            EventTrack.event("download_completed", ReportBundles.timeSpeedCountBundle((int) (task.getDurationMs() / 1000 / 60), task.getAverageSpeedKbps(), launchCount == 0 ? 1 : launchCount));
        }
    };

    /**
     * The mobile flag is updated even for type 0, before that type is ignored. Pause or resume only
     * happens once auto start has run, i.e. when downloading is true.
     */
    private void onNetworkChanged(int connectType) {
        AppLog.d(TAG, "NetworkObserver: netType=" + connectType);

        // connect type 2 is mobile
        speedEstimator.setMobileNetNow(connectType == 2);

        if (connectType == 0) {
            return;
        }

        if (!downloading) {
            return;
        }

        // The mobile flag set above is already in place when shouldDownload picks between resuming
        // and pausing; either branch also tells listener.
        if (speedEstimator.shouldDownload()) {
            AppLog.d(TAG, "NetworkObserver: START");
            resumeDownload();
            if (listener != null) {
                listener.onResumed();
            }
        } else {
            AppLog.d(TAG, "NetworkObserver: PAUSE");
            pauseDownload();
            if (listener != null) {
                listener.onPaused();
            }
        }
    }

    @Override
    public void prepare(GameApk apk, CloudConfig cloudConfig, boolean manual) {
        // super.prepare runs first, so the base setup happens even when the checks below return
        // early.
        super.prepare(apk, cloudConfig, manual);

        // look for the resource matching the installed version code
        if (context == null || apk == null || apk.getMainResList() == null) {
            return;
        }

        int localVersionCode = SystemUtils.getVersionCode(context);
        AppLog.d(TAG, "PatchDownloader CurrentVersionCode: " + localVersionCode);

        // Only the first resource whose version code equals the installed version code is used;
        // with no match the method returns and task keeps its previous value.
        GameApk.MainRes matched = null;
        for (GameApk.MainRes item : apk.getMainResList()) {
            if (item.getResVersionCode() == localVersionCode) {
                matched = item;
                break;
            }
        }
        if (matched == null) {
            return;
        }
        String url = matched.getResUrl();
        String md5 = matched.getResMd5();

        // The download goes to a "micro" folder under the app's internal files directory, created
        // when absent.
        File outputDir = new File(context.getFilesDir(), "micro");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String path = outputDir.getAbsolutePath();

        // A task is built only when both URL and MD5 are present; the MD5 is passed for three of
        // createTask's arguments.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
            task = manager.createTask(url, path, md5, md5, md5);
            task.setWifiOnly(true);
            task.cancel();
            task.addListener(taskListener);

            // State 0 is reported only while automatic download is not disabled.
            if (listener != null && !autoDisabled) {
                listener.onStateChanged(0);
            }
        }
    }

    /**
     * Calc download timer.
     */
    public final void scheduleDownload(boolean manual) {
        // A manual request posts the start with no delay. An automatic one must pass, in order,
        // autoDisabled, the naturalMin wait and a config type other than 0, and then waits waitSec
        // seconds.
        int delay = 0;

        if (manual) {
            AppLog.d(TAG, "Download Now");
            stopPeriodicTask(); /* stop check time */
        } else {
            if (!autoDisabled) {
                DownloadInfo.AutoDownload autoDownloadConfig = getAutoDownloadConfig();

                if (autoDownloadConfig != null && autoDownloadConfig.getNaturalMin() != 0 && !manualDownload) {
                    int limitTime = autoDownloadConfig.getNaturalMin();
                    AppLog.d(TAG, "naturalMin: " + limitTime + " minute");

                    // check ElapsedRealTime first, then Time
                    long currentElapsedRealTime = SystemClock.elapsedRealtime();
                    long currentTimeMillis = System.currentTimeMillis();

                    // Each clock is checked only when its recorded start is nonzero, and either
                    // one inside the limit defers. Example: naturalMin 5 gives 5 * 60 * 1000 =
                    // 300000 ms, so a startElapsedMs 120000 ms back starts the periodic task and
                    // returns.
                    if (startElapsedMs != 0 && (currentElapsedRealTime - startElapsedMs) < limitTime * 60 * 1000L) {
                        AppLog.d(TAG, "Non conformance ElapsedRealtime ");
                        startPeriodicTask();
                        return;
                    }

                    if (startTimeMs != 0 && (currentTimeMillis - startTimeMs) < limitTime * 60 * 1000L) {
                        AppLog.d(TAG, "Non conformance CurrentTimeMillis ");
                        startPeriodicTask();
                        return;
                    }

                    // Once the wait has passed, the periodic check is stopped before the type
                    // check below.
                    stopPeriodicTask(); /* stop check time */
                }

                // A missing config or type 0 ends here even after the naturalMin wait has passed.
                if (autoDownloadConfig == null || autoDownloadConfig.getType() == 0) {
                    AppLog.d(TAG, "NetConfig Disable Automatic Download");
                    return;
                }

                // waitSec 10 gives a 10000 ms delay; a negative value gives 0.
                delay = Math.max(0, autoDownloadConfig.getWaitSec() * 1000);
                AppLog.d(TAG, "Download daley : " + delay);
            } else {
                AppLog.d(TAG, "Disable Automatic Download");
                return;
            }
        }

        // Cancelling first keeps a single autoStartRunnable pending, so repeated calls restart the
        // delay instead of queueing extra runs.
        AppExecutors.getMainExecutor().cancel(autoStartRunnable);
        AppExecutors.getMainExecutor().executeDelayed(autoStartRunnable, delay);
    }

    @Override
    public void start() {
        // start always takes the automatic path.
        scheduleDownload(false);
    }

    @Override
    public void resume() {
        // The first resume records the manual request, both in requested and in the
        // "manual_download" preference; later calls skip that.
        if (!requested) {
            requested = true;
            SharedPrefs.putBoolean("manual_download", true);
        }

        // The estimator learns of the manual start before resumeDownload, which may go on to ask
        // shouldDownload through autoStartRunnable.
        speedEstimator.manualStart();
        resumeDownload();
    }

    @Override
    public void pause() {
        // The estimator learns of the manual pause before the task is paused.
        speedEstimator.manualPause();
        pauseDownload();
    }

    @Override
    public void stop() {
        // With downloading cleared, onNetworkChanged no longer pauses or resumes. The adjuster
        // stops with notification, which the listener from createTaskListener leaves empty.
        downloading = false;

        if (task != null) {
            task.pause();
        }

        if (adjuster != null) {
            adjuster.stopAdjustAndNotify();
        }
    }

    @Override
    public void release() {
        // Resets stats with -1, detaches taskListener so task callbacks stop reaching this object,
        // stops the adjuster without notifying and unregisters the network callback; downloading
        // and started are left as they are.
        if (manager != null) {
            manager.resetStats(-1);
        }

        if (task != null) {
            task.removeListener(taskListener);
        }

        if (adjuster != null) {
            adjuster.stopAdjust();
        }

        if (networkObserver != null) {
            networkObserver.removeListener(networkCallback);
        }
    }

    @Override
    public boolean isDownloading() {
        return downloading;
    }

    @Override
    public int getRealSpeedKbps() {
        if (task == null) {
            return 0;
        }

        return task.getRealSpeedKbps();
    }

    @Override
    public int getAverageSpeedKbps() {
        if (task == null) {
            return 0;
        }

        return task.getAverageSpeedKbps();
    }

    @Override
    public long getCurrentSize() {
        if (task == null) {
            return 0;
        }

        return task.getDownloadedBytes();
    }

    @Override
    public long getTotalSize() {
        if (task == null) {
            return 0;
        }

        return task.getTotalBytes();
    }

    @Override
    public long getElapsedMs() {
        if (task == null) {
            return 0;
        }

        return task.getDurationMs();
    }

    @Override
    public DownloadAdjuster.SpeedAdjustListener createTaskListener() {
        // Only RTT reports reach listener, as speed updates; the other two callbacks do nothing.
        return new DownloadAdjuster.SpeedAdjustListener() {
            @Override
            public void onSpeedAdjusted() {
            }

            @Override
            public void onRttReport(Bundle data) {
                if (listener != null) {
                    listener.onSpeedUpdate(data);
                }
            }

            @Override
            public void onAdjustStopped() {
            }
        };
    }

    @Override
    public NetworkMonitor.ConnectChangeListener createNetworkListener() {
        return connectType -> onNetworkChanged(connectType);
    }

    public final void onDownloadComplete() {
        // Completion is reported only when both listener and task exist: state 7 first, then
        // onFinished with the task's save path under "path".
        if (listener != null && task != null) {
            listener.onStateChanged(7);

            Bundle param = new Bundle();
            param.putString("path", task.getSavePath());
            listener.onFinished(param);
        }
    }

    /**
     * Clearing adjuster.adjusting keeps the adjust thread from changing the limit while paused,
     * though it still sends RTT reports. The pause event carries reason 1, the task status, the
     * minutes so far and the average speed.
     */
    public final void pauseDownload() {
        if (task != null) {
            task.pause();
        }

        if (adjuster != null) {
            adjuster.adjusting = false;
        }

        if (task != null) {
            EventTrack.event("download_pause", ReportBundles.reasonPercentBundle(1,
                    task.getStatus(),
                    (int) (task.getDurationMs() / 1000 / 60),
                    task.getAverageSpeedKbps()));
        }
    }

    public final void resumeDownload() {
        // Before the auto start has run, a resume goes through scheduleDownload(true), which posts
        // autoStartRunnable with no delay, so the estimator still decides. After that, the task
        // starts directly.
        if (!started) {
            scheduleDownload(true);
        } else {
            if (task != null) {
                task.start();
                markStarted();
            }
        }

        if (adjuster != null) {
            // adjusting is turned back on and the resume event is sent in both branches, even when
            // task is null.
            adjuster.adjusting = true;
        }

        EventTrack.event("download_resume");
    }

    @Override
    public void onRequestDownNowComplete() {
        // Same teardown as stop, followed by a completion report.
        downloading = false;

        if (task != null) {
            task.pause();
        }

        if (adjuster != null) {
            adjuster.stopAdjustAndNotify();
        }

        onDownloadComplete();
    }
}
