/*
 * Extended status listener, given a status code, a report code and a JSON string.
 */
package com.draletro.play.api;

public interface OnPlayStatusExListener {
    void onStatusEx(int statusCode, int reportCode, String json);
}
