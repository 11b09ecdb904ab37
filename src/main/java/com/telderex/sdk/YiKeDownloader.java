/*
 * Contract of a download task created by YiKeManager.createYiKeDownloader: it is initialized with
 * a URL, an Event listener and extras, then started, paused and released, and can report
 * completion, file path and speed.
 */
package com.telderex.sdk;

import android.content.Context;
import android.os.Bundle;

public interface YiKeDownloader {
    /**
     * 初始化下载参数
     */
    void init(Context context,String url,Event event,Bundle extra);

    void start();

    void pause();

    void release();

    boolean isFinished();

    String getFilePath();

    int getRealSpeedKbps();


    /**
     * Reports progress as a percent, success with the file path, failure with a code and message,
     * pauses, and speed in kbps.
     */
    interface Event {
        void onStart();
        void onProgress(int percent);
        void onSuccess(String filePath);
        void onFailed(int code, String msg);
        void onPaused();
        void onRealSpeed(int speedKbps);
    }
}
