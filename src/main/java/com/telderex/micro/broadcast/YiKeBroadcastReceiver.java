package com.telderex.micro.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telderex.micro.core.MicroManager;

/**
 * Switches debug logging on ("yike.intent.action.open.log") and off ("yike.intent.action.close.log").
 * GameActivity registers it while it runs and keeps the instance in {@link #receiver}.
 */
public class YiKeBroadcastReceiver extends BroadcastReceiver {

    public static YiKeBroadcastReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("yike.intent.action.open.log".equals(action)) {
            MicroManager.setDebugEnable(true);
        } else if ("yike.intent.action.close.log".equals(action)) {
            MicroManager.setDebugEnable(false);
        }
    }
}
