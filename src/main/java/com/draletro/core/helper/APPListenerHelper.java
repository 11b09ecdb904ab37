package com.draletro.core.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.draletro.core.api.NetStatusInfo;
import com.draletro.play.api.ActionType;
import com.draletro.play.api.OnCloudTaskListener;
import com.draletro.play.api.OnForceQuitListener;
import com.draletro.play.api.OnPermissionListener;
import com.draletro.play.api.OnPlayErrorListener;
import com.draletro.play.api.OnPlayPreparedListener;
import com.draletro.play.api.OnPlayStatusExListener;
import com.draletro.play.api.OnPlayStatusListener;
import com.telderex.sdk.OnMessageListener;

import java.nio.charset.StandardCharsets;

/** Holds the host's listeners and calls them on the main thread. */
public class APPListenerHelper {
    private static final APPListenerHelper instance = new APPListenerHelper();
    private final Handler main = new Handler(Looper.getMainLooper());

    public volatile OnPlayErrorListener errorListener;
    public volatile OnPlayStatusListener statusListener;
    public volatile OnPlayStatusExListener statusExListener;
    public volatile OnPlayPreparedListener preparedListener;
    public volatile OnPermissionListener permissionListener;
    public volatile OnForceQuitListener forceQuitListener;

    public static APPListenerHelper getInstance() {
        return instance;
    }

    public void dispatchOnStatus(int status, int value1, int value2, int reportCode, String message) {
        main.post(() -> {
            OnPlayStatusListener l = statusListener;
            if (l != null) l.onStatus(status, value1, value2, reportCode, message);
        });
    }

    public void dispatchOnStatusEx(int status, int reportCode, String json) {
        main.post(() -> {
            OnPlayStatusExListener l = statusExListener;
            if (l != null) l.onStatusEx(status, reportCode, json);
        });
    }

    public void dispatchOnError(int errorCode, int reportCode, String message) {
        main.post(() -> {
            OnPlayErrorListener l = errorListener;
            if (l != null) l.onError(errorCode, reportCode, message);
        });
    }

    public void dispatchOnPlayPreparedListener() {
        main.post(() -> {
            OnPlayPreparedListener l = preparedListener;
            if (l != null) l.onPrepared();
        });
    }

    /** The answer to one force quit, to the listener that was set for it (none: nobody hears it). */
    public void dispatchOnForceQuit(OnForceQuitListener l, int code, String message) {
        main.post(() -> {
            if (l != null) l.onForceQuit(code, message);
        });
    }

    /**
     * The image tasks the cloud side asks for on the control socket (ControlStreamer); LightPlayImpl
     * registers the listener for the play activity.
     */
    public volatile OnCloudTaskListener cloudTaskListener;

    public void dispatchOnCloudTask(int code, Bundle args) {
        main.post(() -> {
            OnCloudTaskListener l = cloudTaskListener;
            if (l != null) l.onTaskReceive(code, args);
        });
    }

    /** Hears the game data the game sends on the stream (ILightPlay.setOnMessageListener). */
    public volatile OnMessageListener messageListener;

    /** Game data from the stream, as UTF-8 text; game data carries no message id. */
    public void dispatchOnGameData(byte[] data, int offset, int length) {
        String text = new String(data, offset, length, StandardCharsets.UTF_8);
        main.post(() -> {
            OnMessageListener l = messageListener;
            if (l != null) l.onMessage(null, text);
        });
    }

    /**
     * Offers one step of an image transfer to the host; true means the host handled it. ILightPlay
     * gives the host no hook for these steps, so the SDK always does them itself.
     */
    public boolean dispatchFileTransferAction(ActionType type, Object data) {
        return false;
    }

    /** A network status change: the delay goes to the host as status-ex 2111. */
    public void dispatchOnPlayNetStatusListener(NetStatusInfo info) {
        dispatchOnStatusEx(2111, 0, "{\"delay\":" + info.delay + "}");
    }
}
