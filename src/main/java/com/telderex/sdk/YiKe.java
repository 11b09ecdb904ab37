/*
 * Contract of the session object returned by YiKeManager.createYiKeInstance. It covers init with
 * context, params and callback; listeners and a render ViewGroup; start by mid; pause, resume and
 * restart; audio mute and video level; session timeout tips; frame capture; an optional download;
 * and release.
 */
package com.telderex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

public interface YiKe {

    void init(Context context, Bundle params, InitCallback callback);

    void setRuntimeHandle(RuntimeHandle handle);

    void setOnStatusListener(OnStatusListener listener);

    void setRenderTarget(ViewGroup viewGroup);

    void start(String mid, Bundle params);

    void setActiveState();

    void restartGame();

    void resume();

    void pause();

    void setAudioMute(boolean mute);

    void setVideoLevel(int level);

    Bundle getRTInfo();

    void setSessionTimeout(int timeout, int firstTipTime, int lastTipTime);

    void release();


    void enableDownload(boolean isEnable);

    void startDownload();

    void pauseDownload();

    /**
     * The captured Bitmap is delivered through the TaskCallback, not returned.
     */
    void captureFrame(TaskCallback<Bitmap> bitmapConsumer);

    void onRequestDownNowComplete();

    void downloadInBackground();

    boolean isDownloading();
}
