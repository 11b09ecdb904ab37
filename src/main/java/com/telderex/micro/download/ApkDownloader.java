/*
 * Drives one APK download for a DownloadListener. prepare gets a task from the shared
 * DownloadManager, keyed by URL, and attaches taskListener. start goes through scheduleDownload,
 * which applies the cloud auto-download rules and posts startRunnable to the main executor, either
 * at once or after a delay. startRunnable checks in the background whether the file is already
 * complete, then either reports completion or starts the task if speedEstimator allows it.
 * taskListener and the network listener turn task and connectivity events into listener callbacks,
 * EventTrack events and pause or restart calls. prepare must run first because it assigns manager.
 */
package com.telderex.micro.download;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telderex.config.YiKeConfig;
import com.telderex.entity.CloudConfig;
import com.telderex.entity.DownloadInfo;
import com.telderex.entity.GameApk;
import com.telderex.micro.analytics.ReportBundles;
import com.telderex.micro.downloadapi.DownloadListener;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YiKeProperties;
import com.telderex.utils.SharedPrefs;

import app.util.AppExecutors;
import app.util.AppLog;
import app.util.BackgroundTask;
import app.util.FileUtil;
import app.util.NetworkMonitor;

/**
 * Downloads the game APK through a DownloadManager task and forwards its events to the listener.
 */
public class ApkDownloader extends BaseDownloader {

    /**
     * Null until prepare sees an APK URL or startRunnable sees a property URL; each size, speed
     * and time getter returns 0 while it is null.
     */
    public DownloadTask task;
    /**
     * Set true when startRunnable's completion check returns, in both branches, and cleared by
     * stop and onRequestDownNowComplete; the network listener acts only while it is true.
     */
    public boolean downloading;

    public ApkDownloader(Context context, DownloadListener listener) {
        super(context, listener);
    }

    @Override
    public long getElapsedMs() {
        return task == null ? 0 : task.getDurationMs();
    }

    @Override
    public void prepare(GameApk apk, CloudConfig config, boolean disabled) {
        super.prepare(apk, config, disabled);
        // The task is created only when there is an APK, a resource and a non-empty URL; otherwise
        // task keeps its earlier value.
        if (this.apk != null && this.apk.getApkRes() != null && !TextUtils.isEmpty(this.apk.getApkRes().getUrl())) {
            // createTask returns the existing task for a URL it already holds, so calling prepare
            // again with the same URL reuses one task and ignores the other arguments.
            task = manager.createTask(this.apk.getApkRes().getUrl(),
                    YiKeConfig.getDownloadApkDir(context),
                    getApkFileName(),
                    "HelloWorld",
                    this.apk.getApkRes().getMd5());

            task.addListener(taskListener);
            // Reports state 0 to the listener before any bytes arrive, unless auto download is
            // disabled.
            if (listener != null && !autoDisabled) {
                listener.onStateChanged(0);
            }
        }
    }

    /**
     * Runs on the main executor. A URL in YiKeProperties overrides the one from prepare; the old
     * task loses taskListener but stays in the manager.
     */
    public final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            AppLog.d("ApkDownloader", "start..");

            // An empty property URL leaves the task from prepare in place, and its md5 property is
            // then not used.
            String url = YiKeProperties.getString("apkUrl");
            String md5 = YiKeProperties.getString("apkMd5");

            if (!TextUtils.isEmpty(url)) {
                // The listener is detached only when the URL really changes; for the same URL,
                // createTask hands back the same task.
                if (task != null && !url.equalsIgnoreCase(task.getUrl())) {
                    task.removeListener(taskListener);
                }
                task = manager.createTask(url,
                        YiKeConfig.getDownloadApkDir(context),
                        getApkFileName(),
                        "HelloWorld",
                        md5);

                task.addListener(taskListener);
            }
            // started lets only the first run launch a download. Later runs, such as those from
            // the five-minute timer through start and scheduleDownload, only refresh the task.
            if (!started && task != null) {
                started = true;

                new BackgroundTask() {
                    @Override
                    public Object doInBackground() {
                        // Reads task again at the time it runs; the Boolean result is unboxed in
                        // onResult.
                        return task != null && task.isCompleted();
                    }

                    @Override
                    public void onResult(Object data) {
                        boolean completed = (boolean) data;

                        // Set before the completed branch, so the network listener may call
                        // task.start even after completion has been reported.
                        downloading = true;

                        if (completed) {
                            reportCompletion();
                        } else {
                            if (adjuster != null) {
                                // selectStrategy returns null when no strategy matches, and that
                                // null is passed on unchanged.
                                adjuster.startAdjustSpeed(selectStrategy(context));
                            }
                            speedEstimator.setDownloadStarted(true);
                            // Once setDownloadStarted(true) has run, a refusal here leaves the
                            // task idle; a later network change or resume can still start it.
                            if (speedEstimator.shouldDownload()) {
                                AppLog.d("ApkDownloader", "AUTO START ALLOWED");
                                task.start();
                                // markStarted sends download_start only once per downloader,
                                // however often the task is restarted.
                                markStarted();
                            } else {
                                AppLog.d("ApkDownloader", "AUTO START NOT ALLOWED");
                            }
                        }
                    }
                }.start();
            }
        }
    };

    @Override
    public void start() {
        scheduleDownload(false);
    }

    /**
     * With ignoreConfig true (resume before any start), all config checks are skipped, polling
     * stops and startRunnable runs without delay. Otherwise auto download must be enabled, the
     * natural-time gate must pass, and the config type must be non-zero; the delay then comes from
     * waitSec.
     */
    public final void scheduleDownload(boolean ignoreConfig) {
        int delay = 0;
        if (ignoreConfig) {
            AppLog.d("ApkDownloader", "Download Now");
            stopPeriodicTask();
        } else {
            if (autoDisabled) {
                AppLog.d("ApkDownloader", "Disable Automatic Download");
                return;
            }
            DownloadInfo.AutoDownload config = getAutoDownloadConfig();
            // The natural-time gate applies only with a non-zero naturalMin and no persisted
            // manual download flag. A stored start value of 0 skips the matching check.
            if (config != null && config.getNaturalMin() != 0 && !manualDownload) {
                int naturalMin = config.getNaturalMin();
                AppLog.d("ApkDownloader", "naturalMin: " + naturalMin + " minute");

                // Example: with naturalMin 30 the window is 30 * 60 * 1000 = 1,800,000 ms. A start
                // recorded 600,000 ms ago is inside it, so polling starts and start is retried
                // every five minutes until a check passes.
                long elapsedRealTime = SystemClock.elapsedRealtime();
                long nowTime = System.currentTimeMillis();

                //判断是否是同一次开机启动
                if (startElapsedMs != 0 && elapsedRealTime - startElapsedMs < naturalMin * 60 * 1000L) {
                    AppLog.d("ApkDownloader", "Non conformance ElapsedRealtime ");
                    //当前开机时间小于配置时间,开始轮询
                    startPeriodicTask();
                    // Returning here leaves startRunnable unposted; only the timer brings the flow
                    // back.
                    return;
                }

                //判断是否是不是同一次开机启动
                if (startTimeMs != 0 && nowTime - startTimeMs < naturalMin * 60 * 1000L) {
                    AppLog.d("ApkDownloader", "Non conformance CurrentTimeMillis ");
                    //当前路程时间小于配置时间,开始轮询
                    startPeriodicTask();
                    return;
                }

                //当轮询未停止时,则结束轮询
                stopPeriodicTask();
            }
            // A null config skips the natural gate above and then stops here.
            if (config == null || config.getType() == 0) {
                AppLog.d("ApkDownloader", "NetConfig Disable Automatic Download");
                return;
            }
            // Example: waitSec 10 gives 10,000 ms, and a negative waitSec gives 0.
            delay = Math.max(0, config.getWaitSec() * 1000);
            // A stored download_state of "1" replaces the delay with a fixed 3000 ms, even when
            // waitSec is 0.
            delay = SharedPrefs.readValue("download_state").equals("1") ? 3000 : delay;
            AppLog.d("ApkDownloader", "Download daley : " + delay);
        }

        if (delay == 0) {
            AppExecutors.getMainExecutor().execute(startRunnable);
        } else {
            AppExecutors.getMainExecutor().executeDelayed(startRunnable, delay);
        }
    }

    @Override
    public long getCurrentSize() {
        return task != null ? task.getDownloadedBytes() : 0;
    }

    @Override
    public long getTotalSize() {
        return task != null ? task.getTotalBytes() : 0;
    }

    @Override
    public int getAverageSpeedKbps() {
        return task == null ? 0 : task.getAverageSpeedKbps();
    }

    @Override
    public int getRealSpeedKbps() {
        return task == null ? 0 : task.getRealSpeedKbps();
    }

    /**
     * Called from the base constructor. Of the three callbacks, only RTT reports are forwarded, as
     * speed updates; listener is read when a report arrives.
     */
    @Override
    public DownloadAdjuster.SpeedAdjustListener createTaskListener() {
        return new DownloadAdjuster.SpeedAdjustListener() {

            @Override
            public void onAdjustStopped() {
            }

            @Override
            public void onRttReport(Bundle data) {
                if (listener != null) {
                    listener.onSpeedUpdate(data);
                }
            }

            @Override
            public void onSpeedAdjusted() {
            }
        };
    }

    @Override
    public NetworkMonitor.ConnectChangeListener createNetworkListener() {
        return new NetworkMonitor.ConnectChangeListener() {
            @Override
            public void onConnectChange(int netType) {
                AppLog.d("ApkDownloader", "NetworkObserver: netType=" + netType);
                // netType 0 is ignored, so losing the connection neither pauses the task nor
                // notifies the listener here.
                if (netType != 0) {
                    if (downloading) {
                        // 网络类型 2 为移动网络
                        speedEstimator.setMobileNetNow(netType == 2);
                        // With the mobile flag updated, shouldDownload decides between restarting
                        // and pausing. The adjuster's adjusting flag is switched to match.
                        if (speedEstimator.shouldDownload()) {
                            AppLog.d("ApkDownloader", "NetworkObserver: START");
                            if (task != null) {
                                task.start();
                                markStarted();
                            }
                            if (listener != null) {
                                listener.onResumed();
                            }
                            if (adjuster != null) {
                                adjuster.adjusting = true;
                            }
                        } else {
                            AppLog.d("ApkDownloader", "NetworkObserver: PAUSE");
                            if (task != null) {
                                task.pause();
                            }
                            if (listener != null) {
                                listener.onPaused();
                            }
                            if (adjuster != null) {
                                adjuster.adjusting = false;
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Attached to every task this downloader creates, and detached on release or when
     * startRunnable switches to another URL.
     */
    public DownloadTask.DownloadListener taskListener = new DownloadTask.DownloadListener() {
        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
            EventTrack.event("download_start_success");
        }

        @Override
        public void onProgress(int p, long currentBytes) {
            if (listener != null) {
                listener.onDownloadInfo(p, currentBytes);
            }
        }

        @Override
        public void onMilestone(int percent, long elapsedMillis) {
            if (listener != null) {
                listener.onProgress((float) percent);
            }

            // Only 20, 40, 60 and 80 send tracking events; every milestone reaches
            // listener.onProgress. Duration is whole minutes, for example 150,000 ms / 1000 / 60 =
            // 2.
            switch (percent) {
                case 20:
                    EventTrack.event("download_twenty", ReportBundles.speedTimeBundle(task.getAverageSpeedKbps(), (int) (task.getDurationMs() / 1000 / 60)));
                    break;
                case 40:
                    EventTrack.event("download_forty", ReportBundles.speedTimeBundle(task.getAverageSpeedKbps(), (int) (task.getDurationMs() / 1000 / 60)));
                    break;
                case 60:
                    EventTrack.event("download_sixty", ReportBundles.speedTimeBundle(task.getAverageSpeedKbps(), (int) (task.getDurationMs() / 1000 / 60)));
                    break;
                case 80:
                    EventTrack.event("download_eighty", ReportBundles.speedTimeBundle(task.getAverageSpeedKbps(), (int) (task.getDurationMs() / 1000 / 60)));
                    break;
            }
        }

        @Override
        public void onSuccess() {
            // Guarded because reportCompletion calls listener.onFinished without a null check.
            if (listener != null) {
                reportCompletion();
            }
            if (adjuster != null) {
                adjuster.stopAdjustAndNotify();
            }
            // A launch count of 0 is reported as 1.
            int count = YiKeProperties.getInt("micro_launch_count");
            EventTrack.event("download_completed",
                    ReportBundles.timeSpeedCountBundle((int) (task.getDurationMs() / 1000 / 60), task.getAverageSpeedKbps(), count == 0 ? 1 : count));
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (listener != null) {
                listener.onFailed(errorCode, errorMsg);
            }

            // Codes 1005 and 1006 are tracked as start failures and all others as download
            // failures; every failure also sends app_error with reason 203.
            if (errorCode == 1005 || errorCode == 1006) {
                EventTrack.event("download_start_fail", ReportBundles.reasonBundle(errorCode));
            } else {
                EventTrack.event("download_fail", ReportBundles.reasonBundle(errorCode));
            }
            EventTrack.event("app_error", ReportBundles.reasonBundle(203));
        }

        @Override
        public void onPaused() {
            if (listener != null) {
                listener.onPaused();
            }
        }
    };

    /**
     * Named from the short md5 of the prepare URL, even when startRunnable downloads from the
     * property URL; "" without an APK.
     */
    public final String getApkFileName() {
        return this.apk != null && this.apk.getApkRes() != null ?
                FileUtil.md5ShortOfString(this.apk.getApkRes().getUrl()) : "";
    }

    /**
     * Builds the finish bundle from the download directory plus getApkFileName; with no task, the
     * time and speed are 0. The listener must be non-null.
     */
    public final void reportCompletion() {
        Bundle data = new Bundle();
        data.putString("apkPath", YiKeConfig.getDownloadApkDir(context) + "/" + getApkFileName());
        data.putLong("takeTimeMs", task == null ? 0 : task.getDurationMs());
        data.putInt("averageSpeedKbps", task == null ? 0 : task.getAverageSpeedKbps());
        listener.onFinished(data);
    }

    /**
     * Pauses the task and clears downloading before reporting the file as finished at its current
     * path.
     */
    @Override
    public void onRequestDownNowComplete() {
        downloading = false;
        if (task != null) {
            task.pause();
        }
        reportCompletion();
    }

    /**
     * Only pauses the task: no listener callback, no tracking event, and the adjuster is left as
     * it is.
     */
    @Override
    public void stop() {
        downloading = false;
        if (task != null) {
            task.pause();
        }
    }

    /**
     * Tells the estimator about the manual pause, stops the task and speed adjustment, and tracks
     * the pause with reason 1, the task status, minutes elapsed and average speed. downloading
     * stays true.
     */
    @Override
    public void pause() {
        AppLog.d("ApkDownloader", "pause.");
        speedEstimator.manualPause();
        if (task != null) {
            task.pause();
        }
        if (adjuster != null) {
            adjuster.adjusting = false;
        }
        if (task != null) {
            EventTrack.event("download_pause", ReportBundles.reasonPercentBundle(1, task.getStatus(),
                    (int) (task.getDurationMs() / 1000 / 60), task.getAverageSpeedKbps()));
        }
    }

    /**
     * Before the first start, scheduleDownload(true) bypasses the config and the timer; after it,
     * the existing task is restarted directly.
     */
    @Override
    public void resume() {
        speedEstimator.manualStart();
        if (!started) {
            scheduleDownload(true);
        } else {
            if (task != null) {
                task.start();
                markStarted();
            }
        }
        if (adjuster != null) {
            adjuster.adjusting = true;
        }
        EventTrack.event("download_resume");
    }

    /**
     * resetStats(-1) acts on the shared manager's rate limiter, which every task uses. Listeners
     * are detached, but the task is neither paused nor removed from the manager.
     */
    @Override
    public void release() {
        AppLog.d("ApkDownloader", "release..");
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
}
