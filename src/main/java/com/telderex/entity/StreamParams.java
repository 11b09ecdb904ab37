/*
 * Gson model of the StreamParams block: seven int codes, each returned by its getter without
 * checks. Any key the JSON lacks reads as 0.
 */
package com.telderex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * StreamParams of the sdk_config: how the stream starts.
 */
public class StreamParams {

    @SerializedName("orientation")
    private int orientation;
    @SerializedName("resolution")
    private int resolution;
    /**
     * The keys "FPS" and "AVC" are upper case in the JSON, so any rename must keep that casing in
     * the annotation.
     */
    @SerializedName("FPS")
    private int fps;
    @SerializedName("videoLevel")
    private int videoLevel;
    @SerializedName("AVC")
    private int avc;
    @SerializedName("stream")
    private int stream;
    @SerializedName("cutout")
    private int cutout;

    public int getOrientation() {
        return orientation;
    }

    public int getResolution() {
        return resolution;
    }

    public int getFPS() {
        return fps;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public int getAVC() {
        return avc;
    }

    public int getStream() {
        return stream;
    }

    public int getCutout() {
        return cutout;
    }
}
