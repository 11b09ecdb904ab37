package com.telderex.micro.sdk;

import android.content.Context;

import com.telderex.sdk.OnMessageListener;
import com.telderex.sdk.SendListener;
import com.telderex.sdk.YiKeMessenger;

import app.util.AppLog;

/**
 * Messenger on the player's device (no bridge service here). Its peer is the game in the cloud,
 * reached only through the streaming engine, and the engine (ILightPlay) offers no message channel
 * in this build: messages sent here are dropped without a result, as MicroMessenger drops sends
 * before init, and nothing arrives for the listener.
 */
public class LocalMessenger implements YiKeMessenger {
    private static final String TAG = "YIKE.LocalMessenger";

    @Override
    public void init(Context context, OnMessageListener listener) {
        AppLog.d2(TAG, "init: no channel to the cloud game in this build");
    }

    @Override
    public void sendMessage(String message, SendListener listener) {
        AppLog.d2(TAG, "no channel to the cloud game, dropped: " + message);
    }

    @Override
    public void release() {
    }
}
