/*
 * Logs each incoming message and, for non-empty payloads, queues MsgHelp.onParse with the stored
 * Activity on the main executor. A JSONException thrown while parsing is logged and not rethrown.
 */
package com.telderex.play.listener;

import android.app.Activity;
import android.text.TextUtils;

import com.telderex.msg.MsgHelp;
import com.telderex.sdk.OnMessageListener;

import org.json.JSONException;

import app.util.AppExecutors;
import app.util.AppLog;

public class YiKeMessageListener implements OnMessageListener {

    private static final String TAG = "YIKE.YiKeMsgListener";

    private final Activity mActivity;

    public YiKeMessageListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onMessage(String mid, String payload) {
        AppLog.d(TAG, "mid: " + mid + " payload: " + payload);
        // A null or empty payload is logged above and then dropped.
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        // onMessage returns before parsing runs, so parse errors never reach the caller.
        AppExecutors.getMainExecutor().execute(() -> {
            try {
                MsgHelp.getInstance().onParse(mActivity, payload);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLog.d(TAG, e.getMessage());
            }
        });
    }
}
