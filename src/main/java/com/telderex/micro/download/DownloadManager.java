/*
 * A single process-wide manager keeps download tasks keyed by URL, in insertion order. Every task
 * it creates shares one RateLimiter, which resetStats clears and gives a new limit.
 */
package com.telderex.micro.download;


import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadManager {
    /**
     * volatile together with the double-checked lock in getInstance makes every caller see one
     * fully built instance.
     */
    public static volatile DownloadManager instance;
    public Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    public final RateLimiter speedStats = new RateLimiter();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public DownloadTask createTask(String url, String saveDir, String fileName, String userAgent, String md5) {
        // A URL seen before returns the existing task; the other arguments are then ignored.
        if (tasks.get(url) == null) {
            FileDownloader task = new FileDownloader(userAgent, url, saveDir, fileName, md5);
            task.rateCounter = speedStats;
            tasks.put(url, task);
        }
        return tasks.get(url);
    }

    /**
     * Same as createTask, for a file whose size is known: a file of that length counts as done.
     */
    public DownloadTask createTask(String id, String url, String saveDir, String fileName, String md5, long size) {
        // The id is passed in the user agent slot. knownLength is overwritten even on a reused
        // task.
        DownloadTask task = createTask(url, saveDir, fileName, id, md5);
        ((FileDownloader) task).knownLength = size;
        return task;
    }

    public void resetStats(int limit) {
        speedStats.limitKbps = limit;
        speedStats.bytesInWindow = 0;
        speedStats.windowStart = 0;
    }
}
