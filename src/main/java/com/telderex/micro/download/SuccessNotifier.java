/*
 * Calls onSuccess on each listener of a FileDownloader, in list order, when run.
 */
package com.telderex.micro.download;

public class SuccessNotifier implements Runnable {
    public final FileDownloader downloader;

    public SuccessNotifier(FileDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        for (DownloadTask.DownloadListener l : downloader.listeners) {
            l.onSuccess();
        }
    }
}
