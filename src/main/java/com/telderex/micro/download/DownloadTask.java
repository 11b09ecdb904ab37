/*
 * Defines the contract for one file download: start, pause and cancel controls, progress and speed
 * queries, save location, extras and settings, plus listeners that receive state changes.
 */
package com.telderex.micro.download;

import android.os.Bundle;


/**
 * 下载任务
 */
public interface DownloadTask {

    /**
     * onProgress reports raw progress with the byte count, while onMilestone reports percentage
     * milestones with elapsed time.
     */
    interface DownloadListener {
        void onStart();

        void onProgress(int progress, long currentBytes);

        void onSuccess();

        void onFailed(int errCode, String errMsg);

        void onPaused();

        void onMilestone(int percent, long elapsedMillis);
    }

    void addListener(DownloadListener listener);

    void removeListener(DownloadListener listener);

    void start();

    void pause();

    void cancel();

    boolean isRunning();

    boolean isCompleted();

    long getDownloadedBytes();

    long getTotalBytes();

    int getAverageSpeedKbps();

    int getRealSpeedKbps();

    long getDurationMs();

    int getStatus();

    String getApkName();

    /***
     * 返回当前apk下载的位置
     */
    String getSavePath();

    String getUrl();

    void setExtras(Bundle bundle);

    Bundle getExtras();

    void setWifiOnly(boolean wifiOnly);

    /**
     * Work to run on the downloaded file before success is reported.
     */
    void setPostProcessor(DownloadStateListener postProcessor);

}
