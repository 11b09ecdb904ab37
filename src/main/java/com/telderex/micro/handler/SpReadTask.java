/*
 * Reads one value from a named private SharedPreferences file and sends it back as an
 * sp_read_result message. The result uses SpReadAllTask's array layout with a single element. The
 * type field chooses the typed getter and how def_value is parsed. The getter returns that default
 * when the key is absent.
 */
package com.telderex.micro.handler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telderex.micro.task.LoggingSendListener;
import com.telderex.micro.task.MessageTaskAdapter;
import com.telderex.sdk.YiKeManager;

import app.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SP读取的消息处理
 *
 * 数据格式如下：
 * {
 *     "operationData": {
 *         "name": "room",
 *         "key": "allow_pk",
 *         "type": "boolean",
 *         "def_value": "",
 *     }
 * }
 */
public class SpReadTask extends MessageTaskAdapter {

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
        // name, key and type are required; def_value is optional and falls back to the opt default
        // for its type.
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(type) || TextUtils.isEmpty(key)){
            AppLog.d("YIKE.MessageTaskAdapter", "SpReadMessageTask name or key or type is empty");
            return;
        }

        // 读取SP文件
        SharedPreferences sp = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Stays null only when type matches none of the five names below, because each typed
        // getter returns its default for a missing key.
        Object readValue = null;
        if(TextUtils.equals(type, "String")){
            final String defValue = operationData.optString("def_value");
            readValue = sp.getString(key, defValue);
        }else if(TextUtils.equals(type, "int")){
            // optInt coerces numeric strings, so def_value "5" gives 5; missing or non-numeric
            // gives 0.
            final int defValue = operationData.optInt("def_value");
            readValue = sp.getInt(key, defValue);
        }else if(TextUtils.equals(type, "boolean")){
            final boolean defValue = operationData.optBoolean("def_value");
            readValue = sp.getBoolean(key, defValue);
        }else if(TextUtils.equals(type, "float")){
            // JSONObject has no optFloat, so the default is read as a double and narrowed; a
            // missing def_value gives NaN.
            final double defValue = operationData.optDouble("def_value");
            readValue = sp.getFloat(key, (float) defValue);
        }else if(TextUtils.equals(type, "long")){
            final long defValue = operationData.optLong("def_value");
            readValue = sp.getLong(key, defValue);
        }

        // Reached only for an unsupported type, which is logged and gets no reply.
        if(readValue == null){
            AppLog.d("YIKE.MessageTaskAdapter", "SpReadMessageTask readValue is Empty, No Send Message");
            return;
        }

        // 构建返回数据的json数组
        JSONArray jsonArray = new JSONArray();
        // The single result is wrapped in an array so the message has the same shape as
        // SpReadAllTask's reply.
        JSONObject valueJson = new JSONObject();
        valueJson.put("name", name);
        valueJson.put("key", key);
        valueJson.put("type", type);
        valueJson.put("value", readValue);

        jsonArray.put(valueJson);

        JSONObject jsonData = new JSONObject();
        jsonData.put("operationType", "sp_read_result");
        jsonData.put("operationData", jsonArray);

        YiKeManager.getYiKeMessenger().sendMessage(jsonData.toString(), new LoggingSendListener());
    }

}
