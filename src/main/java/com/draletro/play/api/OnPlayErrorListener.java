/*
 * Listener for play errors, given an error code, a report code and a message.
 */
package com.draletro.play.api;

public interface OnPlayErrorListener {
    void onError(int errorCode, int reportCode, String message);
}
