package com.telderex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * RunningLimit of the sdk_config: the least memory (MB) and the device models the game refuses.
 */
public class RunningLimit {

    @SerializedName("MemoryLimit")
    private int memoryLimit;

    @SerializedName("DeviceBlackList")
    private String[] deviceBlackList;

    public int getMemoryLimit() {
        return memoryLimit;
    }

    public String[] getDeviceBlackList() {
        return deviceBlackList;
    }
}
