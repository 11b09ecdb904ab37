package com.telderex.micro.sdk;

import android.content.Context;

import com.draletro.core.api.APIFactory;
import com.telderex.sdk.OnMessageListener;
import com.telderex.sdk.SendListener;
import com.telderex.sdk.YiKeMessenger;

import java.nio.charset.StandardCharsets;

import app.util.AppLog;

/**
 * Messenger on the player's device (no bridge service here). Its peer is the game in the cloud,
 * reached over the running stream's game-data channel (ILightPlay.sendGameData); the game data the
 * game sends on the stream reaches the listener as (null, text), since it carries no message id.
 */
public class LocalMessenger implements YiKeMessenger {
    private static final String TAG = "YIKE.LocalMessenger";

    @Override
    public void init(Context context, OnMessageListener listener) {
        APIFactory.createILightPlay().setOnMessageListener(listener);
    }

    /**
     * The listener hears onResult(true, null) once the running stream has taken the message. While
     * no stream runs the message is dropped without a result, as MicroMessenger drops sends before
     * init: a failed result would have RetrySendListener send it again at once, without end.
     */
    @Override
    public void sendMessage(String message, SendListener listener) {
        if (!APIFactory.createILightPlay().sendGameData(message.getBytes(StandardCharsets.UTF_8))) {
            AppLog.d(TAG, "no stream runs, dropped: " + message);
        } else if (listener != null) {
            listener.onResult(true, null);
        }
    }

    @Override
    public void release() {
        APIFactory.createILightPlay().setOnMessageListener(null);
    }
}
