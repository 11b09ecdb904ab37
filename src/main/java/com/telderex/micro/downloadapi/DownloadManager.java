package com.telderex.micro.downloadapi;

import com.telderex.entity.CloudConfig;
import com.telderex.entity.GameApk;

/**
 * Controller of the in-game download; DownloadTaskFactory picks the implementation for the
 * install mode.
 */
public interface DownloadManager {
    void prepare(GameApk apk, CloudConfig config, boolean autoDisabled);

    void reset();

    void start();

    void stop();

    void pause();

    void resume();

    void release();

    boolean isDownloading();

    void onRequestDownNowComplete();

    void onResume();

    int getRealSpeedKbps();

    int getAverageSpeedKbps();

    long getElapsedMs();

    long getTotalSize();

    long getCurrentSize();
}
