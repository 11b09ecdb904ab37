package com.telderex.sdk;

import android.content.Context;

/**
 * Messaging between the game and its host.
 */
public interface YiKeMessenger {
    void init(Context context, OnMessageListener listener);

    void sendMessage(String message, SendListener listener);

    void release();
}
