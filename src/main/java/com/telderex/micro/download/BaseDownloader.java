/*
 * Holds the state and setup that downloaders share. The constructor builds the speed adjuster,
 * registers a network listener, seeds the estimator with the current network type, and reads the
 * persisted start times and manual download flag. prepare stores the APK and cloud config and
 * takes the singleton DownloadManager. Subclasses supply the two listener factories, which the
 * constructor calls. A Timer calls start every five minutes while the subclass keeps it running.
 */
package com.telderex.micro.download;

import android.content.Context;

import com.telderex.entity.CloudConfig;
import com.telderex.entity.DownloadInfo;
import com.telderex.entity.DownloadStrategy;
import com.telderex.entity.GameApk;
import com.telderex.micro.downloadapi.DownloadListener;
import com.telderex.sdk.EventTrack;
import com.telderex.utils.SharedPrefs;

import app.util.AppLog;
import app.util.NetworkChecker;
import app.util.NetworkMonitor;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseDownloader implements com.telderex.micro.downloadapi.DownloadManager {

    public Context context;
    public DownloadListener listener;
    public CloudConfig cloudConfig;
    public DownloadAdjuster adjuster;
    public DownloadManager manager;
    /**
     * Read once from SharedPrefs in the constructor; 0 means no value was stored.
     */
    public long startElapsedMs;
    public long startTimeMs;
    public boolean manualDownload;
    public GameApk apk;
    public DownloadEstimator speedEstimator;
    public Timer timer;
    public NetworkMonitor networkObserver;
    public NetworkMonitor.ConnectChangeListener networkCallback;
    public boolean started;
    public boolean requested;
    public boolean autoDisabled;
    /**
     * Stays true after the first markStarted, so download_start is tracked at most once per
     * instance.
     */
    public AtomicBoolean downloadStarted;

    public BaseDownloader(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        // The factories run before the subclass's own field initializers, so what they return must
        // not read subclass fields at creation time.
        adjuster = new DownloadAdjuster(this, createTaskListener());
        networkObserver = NetworkMonitor.getInstance(this.context);
        networkCallback = createNetworkListener();
        networkObserver.addListener(networkCallback);
        speedEstimator = new DownloadEstimator();
        // 网络类型 2 为移动网络
        speedEstimator.setMobileNetNow(networkObserver.currentNetworkType() == 2);
        downloadStarted = new AtomicBoolean(false);
        startElapsedMs = SharedPrefs.getLong("start_elapsed_real_time", 0);
        startTimeMs = SharedPrefs.getLong("start_current_time", 0);
        manualDownload = SharedPrefs.getBoolean("manual_download");
    }

    /**
     * Example: strategyId 3 and nonWifiId 5 select 3 on network type 1 and 5 on any other type.
     * The first strategy with that id is returned, or null when none matches or there is no
     * strategy config.
     */
    public DownloadStrategy.Strategy selectStrategy(Context context) {
        if (cloudConfig == null || cloudConfig.getDownloadStrategy() == null) {
            return null;
        }
        int strategyId = cloudConfig.getDownloadStrategy().getStrategyID();
        int nonWifiId = cloudConfig.getDownloadStrategy().getNonWifiStrategyID();
        // 网络类型 1 为 WiFi
        int finalId = NetworkChecker.getNetworkType(context) == 1 ? strategyId : nonWifiId;
        AppLog.d("b","finalStrategyId: "+finalId);
        for (DownloadStrategy.Strategy strategy : cloudConfig.getDownloadStrategy().getStrategy()) {
            if (strategy.getId() == finalId) return strategy;
        }
        return null;
    }

    public void resetStats(int limit) {
        if (manager != null) {
            manager.resetStats(limit);
        }
    }

    public abstract DownloadAdjuster.SpeedAdjustListener createTaskListener();

    public abstract NetworkMonitor.ConnectChangeListener createNetworkListener();

    public void reportRtt(int nowRTT, int totalRTT) {
        if (adjuster != null)
            adjuster.onRTT(nowRTT, totalRTT);
    }

    @Override
    public void prepare(GameApk apk, CloudConfig config, boolean disabled) {
        this.apk = apk;
        this.cloudConfig = config;
        this.autoDisabled = disabled;
        DownloadInfo.AutoDownload autoDownload = getAutoDownloadConfig();
        if (autoDownload != null) {
            // Without an auto-download config, the estimator's wifi-only setting is left as it
            // was.
            speedEstimator.setIsAllowedOnlyWifi(autoDownload.getNetType() == 1);
        }
        // manager is assigned only here, so prepare must run before any createTask or resetStats
        // call that uses it.
        manager = DownloadManager.getInstance();
    }

    @Override
    public void reset() {
    }

    @Override
    public void onResume() {
    }

    public DownloadInfo.AutoDownload getAutoDownloadConfig() {
        return cloudConfig != null && cloudConfig.getDownloadInfo() != null ?
                cloudConfig.getDownloadInfo().getAutoDownload() : null;
    }

    public void markStarted() {
        // compareAndSet lets only one caller, on any thread, see the false-to-true change.
        if (downloadStarted.compareAndSet(false, true)) {
            EventTrack.event("download_start");
        }
    }

    /**
     * The null check stops a second timer from starting. The first run comes after five minutes,
     * then one every five minutes, on the Timer's own thread.
     */
    public void startPeriodicTask() {
        if (timer == null) {
            AppLog.d("b", "startTimeTask");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    BaseDownloader.this.start();
                }
            }, TimeUnit.MINUTES.toMillis(5L), TimeUnit.MINUTES.toMillis(5L));
        }
    }

    public void stopPeriodicTask() {
        if (timer != null) {
            AppLog.d("b", "stopTimeTask");
            // A cancelled Timer cannot be rescheduled, so clearing it lets the next
            // startPeriodicTask create a new one.
            timer.cancel();
            timer = null;
        }
    }
}
