/*
 * Gson model of the weak-network rules. Unlike the other config blocks, it has setters for enable,
 * rule and the fps and RTT thresholds, so code can override these after parsing. durationMs and
 * frequency have getters only. Missing keys read as false, null or 0, so enable is off when the
 * JSON leaves it out.
 */
package com.telderex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * WeakNetCondition of the sdk_config: when the network counts as weak. rule "OR"/"AND" joins the
 * frame-rate test (MinFps over fpsDurationMs) and the RTT test (RTTMax over RTTDurationMs);
 * durationMs and frequency bound how often lags may come.
 */
public class WeakNetCondition {

    @SerializedName("Enable")
    private boolean enable;
    /**
     * Kept exactly as given, with no check against "OR" or "AND"; it is null when the JSON has no
     * rule.
     */
    @SerializedName("rule")
    private String rule;
    @SerializedName("durationMs")
    private int durationMs;
    @SerializedName("frequency")
    private int frequency;
    @SerializedName("fpsDurationMs")
    private int fpsDurationMs;
    @SerializedName("MinFps")
    private int minFps;
    @SerializedName("RTTDurationMs")
    private int rttDurationMs;
    /**
     * The RTT keys are capitalised in the JSON ("RTTDurationMs", "RTTMax"), and the getter and
     * setter names follow that casing.
     */
    @SerializedName("RTTMax")
    private int rttMax;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getFpsDurationMs() {
        return fpsDurationMs;
    }

    public void setFpsDurationMs(int fpsDurationMs) {
        this.fpsDurationMs = fpsDurationMs;
    }

    public int getMinFps() {
        return minFps;
    }

    public void setMinFps(int minFps) {
        this.minFps = minFps;
    }

    public int getRTTDurationMs() {
        return rttDurationMs;
    }

    public void setRTTDurationMs(int rttDurationMs) {
        this.rttDurationMs = rttDurationMs;
    }

    public int getRTTMax() {
        return rttMax;
    }

    public void setRTTMax(int rttMax) {
        this.rttMax = rttMax;
    }

    @Override
    public String toString() {
        // Leaves out durationMs and frequency, so logged conditions don't show the lag limits.
        return "WeakNetCondition{enable=" + enable + ", rule=" + rule + ", minFps=" + minFps
                + ", fpsDurationMs=" + fpsDurationMs + ", rttMax=" + rttMax
                + ", rttDurationMs=" + rttDurationMs + '}';
    }
}
