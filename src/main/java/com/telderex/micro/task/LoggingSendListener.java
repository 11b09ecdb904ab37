/*
 * Send listener that only logs the success flag and mid, for callers that need no other handling
 * of a send result.
 */
package com.telderex.micro.task;

import com.telderex.sdk.SendListener;

import app.util.AppLog;

/**
 * 日志记录的 SendListener
 */
public class LoggingSendListener implements SendListener {

    @Override
    public void onResult(boolean bSuccess, String mid) {
        AppLog.d("YIKE.MessageTaskAdapter", "bSuccess: " + bSuccess + " mid: " + mid);
    }

}
