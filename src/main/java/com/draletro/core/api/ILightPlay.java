/*
 * Declares the player API a host app drives: forwarding of the activity's lifecycle and results, a
 * prepare-then-start sequence for one game, stream and input settings, listener registration and
 * keyed debug access.
 */
package com.draletro.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draletro.play.api.GameType;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.OnFileDataCallBack;
import com.draletro.play.api.OnForceQuitListener;
import com.draletro.play.api.OnFrameCaptureCallback;
import com.draletro.play.api.OnPermissionListener;
import com.draletro.play.api.OnPlayErrorListener;
import com.draletro.play.api.OnPlayPreparedListener;
import com.draletro.play.api.OnPlayStatusExListener;
import com.draletro.play.api.OnPlayStatusListener;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.telderex.sdk.OnMessageListener;

/** The cloud game player: prepare a game, then play it in a LightPlayView. */
public interface ILightPlay {
    /**
     * Call this before the others. In LightPlayImpl it loads the credentials and the service URLs
     * that prepareForParams and the force quit depend on.
     */
    void initSDK(Context context, Bundle params);

    String getVersion();

    void onResume();

    void onStop();

    /**
     * Ends the stream and the game flow. LightPlayImpl also clears the status, error, prepared and
     * cloud task listeners and the view and activity references.
     */
    void release();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * In LightPlayImpl the keys carry a fixed prefix. A few keys are computed live, and the rest
     * return whatever debug_set stored.
     */
    Object debug_get(String key);

    void debug_set(String key, Object value, Object arg1, Object arg2, Object arg3);

    /**
     * First step of a game: in LightPlayImpl it records the game, requests an area and opens the
     * game flow that startPlay then starts.
     */
    void prepareForParams(String gid, Bundle params);

    void startPlay(LightPlayView view, Activity activity);

    /**
     * Rebinds only the view and activity; startPlay calls it before starting the flow.
     */
    void setRenderTarget(LightPlayView view, Activity activity);

    void restartGame(OnRestartGameCallBack callBack);

    void getFileData(String fileName, String savePath, OnFileDataCallBack callBack);

    /**
     * The callback may never be called when the capture fails, so a caller that waits on it needs
     * its own timeout.
     */
    void captureFrame(OnFrameCaptureCallback callback);

    Bundle getClientAreaInfo();

    void setQuality(PlayQualityLevel quality);

    void setFrameRate(PlayFrameRate frameRate);

    void setBitRateEnum(PlayBitRate bitRate);

    void forceH265(boolean force);

    void setStreamProtocol(int protocol);

    void setOrientation(PlayOrientation orientation);

    void setFullScreenMode(boolean fullScreen);

    void setGameType(int gameType);

    void setGameParams(GameType type, String params);

    void setCutoutSize(int left, int size);

    void enableNativeIME(boolean enable);

    void useSDKInputUi(boolean use);

    void enableAutoRequestPermission(boolean enable);

    void setSessionTimeout(int heartbeatTimeout, int inactiveAlertTimeout, int inactiveQuitTimeout, Object callback);

    void setActiveState();

    void setAudioMute(boolean mute);

    void disableInputMouseAndKeyBoard(boolean disable);

    void setOnErrorListener(OnPlayErrorListener listener);

    void setOnStatusListener(OnPlayStatusListener listener);

    void setOnStatusExListener(OnPlayStatusExListener listener);

    void setOnPreparedListener(OnPlayPreparedListener listener);

    void setOnPermissionCallback(OnPermissionListener listener);

    void setOnForceQuitListener(OnForceQuitListener listener);

    /** Sends data to the game on the running stream's game-data channel; false while no stream runs. */
    boolean sendGameData(byte[] data);

    /** Hears the game data the game sends on the stream, as text (no message id); null stops it. */
    void setOnMessageListener(OnMessageListener listener);
}
