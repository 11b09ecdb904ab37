/*
 * Writes one typed value into a named private SharedPreferences file as operationData instructs.
 * The type field selects the editor method and how value is parsed. Each write uses apply, which
 * updates memory at once and saves to disk in the background. No reply message is sent.
 */
package com.telderex.micro.handler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telderex.micro.task.MessageTaskAdapter;

import app.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SP写入的消息处理
 *
 * 数据格式如下：
 * {
 *     "operationData": {
 *         "name": "room",
 *         "key": "allow_pk",
 *         "type": "boolean",
 *         "value": true
 *     }
 * }
 */
public class SpWriteTask extends MessageTaskAdapter {

    @Override
    public void execute(Activity activity, String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject operationData = jsonObject.optJSONObject("operationData");
        if(operationData == null){
            return;
        }
        final String name = operationData.optString("name");
        final String key = operationData.optString("key");
        final String type = operationData.optString("type");
        // All three fields must be non-empty; a type outside the five names below matches no
        // branch and writes nothing.
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(type) || TextUtils.isEmpty(key)){
            AppLog.d("YIKE.MessageTaskAdapter", "parseSpWrite name or key or type is empty");
            return;
        }

        // 写入SP文件
        SharedPreferences sp = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
        if(TextUtils.equals(type, "String")){
            // A missing value is written as an empty string rather than skipped.
            final String value = operationData.optString("value");
            sp.edit().putString(key, value).apply();
            AppLog.d("YIKE.MessageTaskAdapter", "Write String : " + value);
        }else if(TextUtils.equals(type, "int")){
            // optInt coerces numeric strings, so value "12" writes 12; a missing or non-numeric
            // value writes 0.
            final int value = operationData.optInt("value");
            sp.edit().putInt(key, value).apply();
            AppLog.d("YIKE.MessageTaskAdapter", "Write int : " + value);
        }else if(TextUtils.equals(type, "boolean")){
            // optBoolean accepts true or the string "true" in any case; anything else writes
            // false.
            final boolean value = operationData.optBoolean("value");
            sp.edit().putBoolean(key, value).apply();
            AppLog.d("YIKE.MessageTaskAdapter", "Write boolean : " + value);
        }else if(TextUtils.equals(type, "float")){
            // Read as a double and narrowed, so 0.1 is stored as the nearest float; a missing
            // value stores NaN.
            final double value = operationData.optDouble("value");
            sp.edit().putFloat(key, (float) value).apply();
            AppLog.d("YIKE.MessageTaskAdapter", "Write float : " + value);
        }else if(TextUtils.equals(type, "long")){
            // A missing or non-numeric value writes 0L.
            final long value = operationData.optLong("value");
            sp.edit().putLong(key, value).apply();
            AppLog.d("YIKE.MessageTaskAdapter", "Write long : " + value);
        }
    }

}
