/*
 * Keeps one process-wide registry of downloaders keyed by URL. A second request for the same URL
 * returns the existing downloader and ignores the new directory, file name and task id. Every
 * downloader created here shares one speed tracker.
 */
package com.draletro.lpestimate.network.download;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadManager {
    private static DownloadManager instance;
    private Map<String, Downloader> downloaders;

    private SpeedTracker speedTracker;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
        downloaders = new LinkedHashMap<>();
        speedTracker = new SpeedTracker();
    }

    public Downloader createDownloader(String url, String dir, String fileName, String taskId) {
        if (downloaders.get(url) == null) {
            DownloaderImpl downloader = new DownloaderImpl(taskId, url, dir, fileName);
            downloader.setSpeedTracker(speedTracker);
            downloaders.put(url, downloader);
        }

        return downloaders.get(url);
    }
}
