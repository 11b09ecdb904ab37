package com.telderex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The DownloadInfo block of the sdk_config: the download strategies and when to start on its own.
 */
public class DownloadInfo {

    @SerializedName("downloadConfig")
    private DownloadStrategy downloadConfig;

    public DownloadStrategy getDownloadConfig() {
        return downloadConfig;
    }

    public AutoDownload getAutoDownload() {
        return downloadConfig == null ? null : downloadConfig.getAutoDownload();
    }

    /**
     * type and waitSec: how and after how many seconds the download starts by itself; naturalMin:
     * minutes of play before it does; netType 1: Wi-Fi only.
     */
    public static class AutoDownload {
        @SerializedName("type")
        private int type;
        @SerializedName("waitSec")
        private int waitSec;
        @SerializedName("naturalMin")
        private int naturalMin;
        @SerializedName("netType")
        private int netType;

        public int getType() {
            return type;
        }

        public int getWaitSec() {
            return waitSec;
        }

        public int getNaturalMin() {
            return naturalMin;
        }

        public int getNetType() {
            return netType;
        }
    }
}
