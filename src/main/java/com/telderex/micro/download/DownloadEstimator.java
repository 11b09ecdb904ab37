/*
 * Decides whether the download should run by combining a manual override with automatic
 * conditions. A manual state of 1 forces a download and 2 forces a pause. When no manual choice
 * has been made (0), the download runs only if it has been started and is not restricted to Wi-Fi
 * while on a mobile network. The fields are volatile, so values set on one thread are seen by
 * shouldDownload on another.
 */
package com.telderex.micro.download;

import app.util.AppLog;

/**
 * 负责判断当前应不应该下载
 */
public class DownloadEstimator {

    /**
     * 0 means no manual choice, 1 means manual start and 2 means manual pause; no method here sets
     * it back to 0, so once either manual method runs it outranks the other flags.
     */
    public volatile int manualState = 0;    // 手动设置的下载状态
    public volatile boolean allowOnlyWifi = false;
    public volatile boolean mobileNetNow = false;
    public volatile boolean isDownloadStarted = false;

    public void setDownloadStarted(boolean isStarted){
        AppLog.d("DownloadEstimator", "setDownloadStarted: " + isStarted);
        isDownloadStarted = isStarted;
    }

    /**
     * Checks run in a fixed order. For example, manualState 0, started true, allowOnlyWifi true
     * and mobileNetNow true gives false, while manualState 1 gives true whatever the flags are.
     */
    public boolean shouldDownload() {
        AppLog.d("DownloadEstimator", "mManualState: " + manualState);
        if (manualState != 0) {
            return manualState == 1;
        }

        AppLog.d("DownloadEstimator", "mIsDownloadStarted: " + isDownloadStarted);
        if (!isDownloadStarted) {
            return false;
        }

        AppLog.d("DownloadEstimator", "mIsAllowedOnlyWifi: " + allowOnlyWifi + " mIsMobileNetNow: " + mobileNetNow);
        if (allowOnlyWifi && mobileNetNow) {
            return false;
        }

        return true;
    }

    public void manualPause() {
        AppLog.d("DownloadEstimator", "manualPause");
        manualState = 2;
    }

    public void setIsAllowedOnlyWifi(boolean onlyWifi) {
        AppLog.d("DownloadEstimator", "setIsAllowedOnlyWifi: " + onlyWifi);
        allowOnlyWifi = onlyWifi;
    }

    public void setMobileNetNow(boolean isMobileNet) {
        AppLog.d("DownloadEstimator", "setIsMobileNetNow: " + isMobileNet);
        mobileNetNow = isMobileNet;
    }

    public void manualStart() {
        AppLog.d("DownloadEstimator", "ManualStart");
        manualState = 1;
    }
}
