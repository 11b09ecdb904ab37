/*
 * Gson model of the download strategy block. It holds a list of Strategy entries, each with a
 * fixed speed, adjuster tuning and a MinVideoQuality, plus two int ids naming the entry for Wi-Fi
 * and for other networks. The ids are plain ints here, and matching them against Strategy.getId is
 * up to the caller. Numbers missing from the JSON read as 0, and objects as null.
 */
package com.telderex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * downloadConfig of the sdk_config: the speed strategies and the ids of the one to use on Wi-Fi
 * (strategyID) and on other networks (nonWifiStrategyID).
 */
public class DownloadStrategy {

    @SerializedName("autoDownload")
    private DownloadInfo.AutoDownload autoDownload;

    /**
     * The array is null, not empty, when the JSON has no "strategy" key, so check for null before
     * iterating.
     */
    @SerializedName("strategy")
    private Strategy[] strategy;

    /**
     * Both ids read as 0 when absent, the same value an entry with no id gets. A lookup by id
     * therefore cannot tell a missing id from id 0.
     */
    @SerializedName("strategyID")
    private int strategyID;

    @SerializedName("nonWifiStrategyID")
    private int nonWifiStrategyID;

    public DownloadInfo.AutoDownload getAutoDownload() {
        return autoDownload;
    }

    public Strategy[] getStrategy() {
        return strategy;
    }

    public int getStrategyID() {
        return strategyID;
    }

    public int getNonWifiStrategyID() {
        return nonWifiStrategyID;
    }

    /**
     * speed: a fixed rate; otherwise c1 (step, kbps), p1 (back-off factor), factor1-3 (RTT
     * thresholds as multiples of the base RTT), lossRate1-3, initSpeed and minSpeed drive the
     * adjuster. minVideoQualitys is the stream quality to hold while downloading.
     */
    public static class Strategy {
        @SerializedName("id")
        private int id;
        @SerializedName("speed")
        private int speed;
        @SerializedName("c1")
        private int c1;
        /**
         * p1 and factor1 to factor3 are doubles, so values such as 1.5 keep their fraction. The
         * speeds and loss rates are ints, and Gson rejects a fractional JSON number for them.
         */
        @SerializedName("p1")
        private double p1;
        @SerializedName("factor1")
        private double factor1;
        @SerializedName("factor2")
        private double factor2;
        @SerializedName("factor3")
        private double factor3;
        @SerializedName("lossRate1")
        private int lossRate1;
        @SerializedName("lossRate2")
        private int lossRate2;
        @SerializedName("lossRate3")
        private int lossRate3;
        @SerializedName("initSpeed")
        private int initSpeed;
        @SerializedName("minSpeed")
        private int minSpeed;
        @SerializedName("minVideoQualitys")
        private MinVideoQuality minVideoQualitys;

        public int getId() {
            return id;
        }

        public int getSpeed() {
            return speed;
        }

        public int getC1() {
            return c1;
        }

        public double getP1() {
            return p1;
        }

        public double getFactor1() {
            return factor1;
        }

        public double getFactor2() {
            return factor2;
        }

        public double getFactor3() {
            return factor3;
        }

        public int getLossRate1() {
            return lossRate1;
        }

        public int getLossRate2() {
            return lossRate2;
        }

        public int getLossRate3() {
            return lossRate3;
        }

        public int getInitSpeed() {
            return initSpeed;
        }

        public int getMinSpeed() {
            return minSpeed;
        }

        public MinVideoQuality getMinVideoQualitys() {
            return minVideoQualitys;
        }

        @Override
        public String toString() {
            // Leaves out the loss rates and minVideoQualitys, so logged strategies show neither.
            return "Strategy{id=" + id + ", speed=" + speed + ", c1=" + c1 + ", p1=" + p1
                    + ", factor1=" + factor1 + ", factor2=" + factor2 + ", factor3=" + factor3
                    + ", initSpeed=" + initSpeed + ", minSpeed=" + minSpeed + '}';
        }
    }

    /**
     * Indexes into the play library's quality, frame-rate and bit-rate levels.
     */
    public static class MinVideoQuality {
        /**
         * The JSON key is "FPS" in capitals while the field is lower case; only the annotation
         * ties them together.
         */
        @SerializedName("FPS")
        private int fps;
        @SerializedName("resolution")
        private int resolution;
        @SerializedName("videoLevel")
        private int videoLevel;

        public int getFPS() {
            return fps;
        }

        public int getResolution() {
            return resolution;
        }

        public int getVideoLevel() {
            return videoLevel;
        }
    }
}
