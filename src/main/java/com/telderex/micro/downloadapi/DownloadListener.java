package com.telderex.micro.downloadapi;

import android.os.Bundle;

/**
 * Events of the in-game download, sent by the Res, Apk and Auto downloaders to the game
 * presenter.
 */
public interface DownloadListener {
    void onStart();

    /**
     * Overall percent, 0 to 100.
     */
    void onProgress(float progress);

    /**
     * 0 when a download is prepared, 7 when every file is in place.
     */
    void onStateChanged(int state);

    /**
     * Status of one task and the bytes it has written.
     */
    void onDownloadInfo(int status, long currentBytes);

    void onFailed(int errorCode, String message);

    /**
     * The downloaded result: apkPath, path or an empty bundle for unpacked resources.
     */
    void onFinished(Bundle result);

    void onResumed();

    /**
     * The speed-limit report of DownloadAdjuster (RealKbps, LimitKbps, nowRTT...).
     */
    void onSpeedUpdate(Bundle result);

    void onPaused();
}
