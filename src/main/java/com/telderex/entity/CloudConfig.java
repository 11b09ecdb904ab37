/*
 * Holds the four top-level blocks that Gson fills from the sdk_config JSON by their serialized
 * names. A block missing from the JSON stays null, so callers must null-check the result of each
 * getter.
 */
package com.telderex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The sdk_config of the cloud config centre (LoadConfigTask holds a built-in copy). The download
 * strategies stand in DownloadInfo.downloadConfig.
 */
public class CloudConfig {

    @SerializedName("DownloadInfo")
    private DownloadInfo downloadInfo;

    @SerializedName("RunningLimit")
    private RunningLimit runningLimit;

    @SerializedName("StreamParams")
    private StreamParams streamParams;

    @SerializedName("WeakNetCondition")
    private WeakNetCondition weakNetCondition;

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Skips past DownloadInfo: it is null when that block is absent, otherwise whatever
     * downloadConfig holds, which may itself be null.
     */
    public DownloadStrategy getDownloadStrategy() {
        return downloadInfo == null ? null : downloadInfo.getDownloadConfig();
    }

    public RunningLimit getRunningLimit() {
        return runningLimit;
    }

    public StreamParams getStreamParams() {
        return streamParams;
    }

    public WeakNetCondition getWeakNetCondition() {
        return weakNetCondition;
    }
}
