package com.telderex.sdk;

import android.os.Bundle;

/**
 * Session status: the status code, the report code, whether the session is over, and the extras.
 */
public interface OnStatusListener {
    void onStatus(int statusCode, int reportCode, boolean isFinished, Bundle extras);
}
