/*
 * Callbacks that the launch flow uses to push state to the game screen: feature config and user
 * id, download and decompression progress and errors, render and install states, the floating
 * button and its panel, queue text and start failures.
 */
package com.telderex.micro.launch;

import android.os.Bundle;

import com.telderex.micro.entity.FeatureConfig;

public interface GameView {

    void setFeatureConfig(FeatureConfig config);

    void setUserId(String value);

    void onDecompressError(Bundle bundle);

    void showDownloadState(boolean loading);

    void onDownloadFinished(String bundlePath);

    /**
     * Reports current progress, status, total size and bytes received in a single call.
     */
    void showDownloadProgress(float current, int status, long size, long received);

    void showDownloadComplete();

    void showRenderView();

    void showInstalled();

    void showResComplete();

    void showFloatButton();

    void hideFloatButton();

    void showFloatTips(boolean visibility);

    void showStreamInfo(int info);

    void onFloatPanelRefreshUI(int eventId, Bundle bundle);

    void showQueueText(String queueText);

    void showStartFail(String message);

    void showDownloadInfo(int status, long downloadSize, long remainSize);

    void onPreDecompressWarning(Bundle bundle);
}
