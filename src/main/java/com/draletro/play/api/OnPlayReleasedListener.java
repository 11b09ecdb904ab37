/*
 * Listener for the release of play, given error and report codes, a fatal flag and a message.
 */
package com.draletro.play.api;

public interface OnPlayReleasedListener {
    void onReleased(int errorCode, int reportCode, boolean isFatal, String message);
}
