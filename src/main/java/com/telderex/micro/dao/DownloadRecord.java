package com.telderex.micro.dao;

/**
 * One row of the yike.db table DownloadBean: what FileDownloader knows about a URL between runs.
 */
public class DownloadRecord {
    public String url;
    public String savePath;
    public String eTag;
    public long contentLength;
    public int progress;
    public int finished;
    /**
     * True for a record made in memory that has no row yet.
     */
    public boolean newTask;

    @Override
    public String toString() {
        return "DownloadRecord{url=" + url + ", savePath=" + savePath + ", eTag=" + eTag
                + ", contentLength=" + contentLength + ", progress=" + progress
                + ", finished=" + finished + ", newTask=" + newTask + "}";
    }
}
