/*
 * Resends its stored payInfo message, with itself as listener, each time a send fails, with no
 * retry limit. After a successful send it can cancel the Alipay refreshTimer cycle.
 */
package com.telderex.micro.pay;

import com.telderex.sdk.SendListener;
import com.telderex.sdk.YiKeManager;

import app.util.AppLog;

public class RetrySendListener implements SendListener {
    public final String message;
    public final boolean clearTimer;
    public RetrySendListener(String mess, boolean cleanup){
        message=mess;
        clearTimer=cleanup;
    }
    @Override
    public void onResult(boolean send, String message) {
        AppLog.d("YIKE.MessageTaskAdapter", "sendPayMessage success: " + send + " mid: " + message);
        if (!send){
            YiKeManager.getYiKeMessenger().sendMessage(this.message, this);
        }else {
            if (clearTimer){
                if (AliPayAdapter.payHandler!=null){
                    AliPayAdapter.payHandler.removeCallbacks(AliPayAdapter.queryAliPayStatus);
                }
            }
        }
    }
}
