package com.telderex.sdk;

/**
 * A message from the other side: its id and its payload.
 */
public interface OnMessageListener {
    void onMessage(String mid, String payload);
}
