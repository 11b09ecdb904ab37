/*
 * Gson model of the flags for the settings panel rows: seven booleans, each returned by a plain
 * get getter. Unlike FAB.showFAB in FeatureConfig, none starts as true, so a key missing from the
 * JSON reads as false.
 */
package com.telderex.micro.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Which rows the settings panel shows.
 */
public class Setting {
    @SerializedName("MultiClient")
    private boolean multiClient;
    @SerializedName("NetState")
    private boolean netState;
    @SerializedName("OnHook")
    private boolean onHook;
    @SerializedName("QualitySelection")
    private boolean qualitySelection;
    @SerializedName("DownloadProgress")
    private boolean downloadProgress;
    @SerializedName("Restart")
    private boolean restart;
    @SerializedName("SmallWindow")
    private boolean smallWindow;

    public boolean getMultiClient() {
        return multiClient;
    }

    public boolean getNetState() {
        return netState;
    }

    public boolean getOnHook() {
        return onHook;
    }

    public boolean getQualitySelection() {
        return qualitySelection;
    }

    public boolean getDownloadProgress() {
        return downloadProgress;
    }

    public boolean getRestart() {
        return restart;
    }

    public boolean getSmallWindow() {
        return smallWindow;
    }
}
