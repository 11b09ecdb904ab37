/*
 * Parses the message JSON, reads the url under operationData and opens it with an ACTION_VIEW
 * intent from the given activity. A missing operationData, an empty url or no app to handle the
 * link each end the call without error.
 */
package com.telderex.micro.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telderex.micro.task.MessageTaskAdapter;

import app.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开外部浏览器的消息处理
 *
 * 数据格式如下：
 * {
 *     "operationData": {
 *         "url": "https://xxx"
 *     }
 * }
 */
public class JumpExternalBrowserTask extends MessageTaskAdapter {

    @Override
    public void execute(Activity activity, String jsonStr) throws JSONException {
        // Malformed text throws JSONException to the caller; optJSONObject and optString return
        // null and "" for absent keys.
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject operationData = jsonObject.optJSONObject("operationData");
        if (operationData == null) {
            return;
        }
        final String url = operationData.optString("url");
        if (TextUtils.isEmpty(url)) {
            AppLog.d("YIKE.MessageTaskAdapter", "JumpExternalBrowserTask url is empty");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            AppLog.d("YIKE.MessageTaskAdapter", "JumpExternalBrowserTask no browser: " + url);
        }
    }

}
