/*
 * Opens an H5 payment page for a JSON-supplied URL and reports outcomes as payInfo messages. An
 * empty or missing url sends result 13 at once; otherwise PayH5Activity is started with the URL.
 * When an activity result with request code 101 returns, result 10 is sent regardless of
 * resultCode or data. Unlike the Alipay path, these sends use LoggingSendListener rather than
 * RetrySendListener.
 */
package com.telderex.micro.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.telderex.micro.task.LoggingSendListener;
import com.telderex.micro.task.MessageTaskAdapter;
import com.telderex.msg.pay.PayH5Activity;
import com.telderex.sdk.YiKeManager;

import org.json.JSONObject;

import app.util.AppLog;

public class H5PayAdapter extends MessageTaskAdapter {
    @Override
    public void executeWithData(Activity act, JSONObject js) {
        // optString yields "" for a missing key, so absence and emptiness both take the result-13
        // path.
        String strUrl = js.optString("url");
        if (TextUtils.isEmpty(strUrl)) {
            AppLog.d("YIKE.MessageTaskAdapter", "payH5 url is empty");
            final String mess="{\"payInfo\": {\"m\":\"payH5\",\"result\":13}}";
            YiKeManager.getYiKeMessenger().sendMessage(mess, new LoggingSendListener());
            return;
        }
        PayH5Activity.startWeChatPay(act, strUrl);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning true marks the result as handled; any other request code returns false and
        // sends nothing.
        if (requestCode == 101) {
            AppLog.d("YIKE.MessageTaskAdapter", "payH5 Success");
            final String mess="{\"payInfo\":{\"m\":\"payH5\",\"result\":10}}";
            YiKeManager.getYiKeMessenger().sendMessage(mess, new LoggingSendListener());
            return true;
        }
        return false;
    }
}
