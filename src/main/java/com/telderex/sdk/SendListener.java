package com.telderex.sdk;

/**
 * Outcome of YiKeMessenger.sendMessage for the message with the given id.
 */
public interface SendListener {
    void onResult(boolean success, String mid);
}
