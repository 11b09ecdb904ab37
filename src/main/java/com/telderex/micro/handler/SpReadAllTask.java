/*
 * Returns the whole content of one private SharedPreferences file. execute reads
 * operationData.name and loads every entry of that file from the activity. It sends the entries
 * back as an sp_read_result message whose operationData is an array of {name, key, type, value}
 * objects. Nothing is sent when the name is empty or the file has no entries.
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

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SP读取全部的消息处理
 *
 * 数据格式如下：
 * {
 *     "operationData": {
 *         "name": "room",
 *     }
 * }
 */
public class SpReadAllTask extends MessageTaskAdapter {

    @Override
    public void execute(Activity activity, String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject operationData = jsonObject.optJSONObject("operationData");
        if(operationData == null){
            return;
        }
        final String name = operationData.optString("name");
        if(TextUtils.isEmpty(name)){
            AppLog.d("YIKE.MessageTaskAdapter", "SpReadAllMessageTask name is empty");
            return;
        }

        // 读取SP文件
        SharedPreferences sp = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
        // An unknown name gives an empty map, which ends in the early return below with no reply.
        Map<String, ?> all = sp.getAll();
        if(all == null || all.isEmpty()){
            AppLog.d("YIKE.MessageTaskAdapter", "SpReadAllMessageTask all == null or isEmpty");
            return;
        }

        // 构建返回数据的json数组
        JSONArray jsonArray = new JSONArray();
        // 遍历存在sp文件中的键值对
        for (Map.Entry<String, ?> item : all.entrySet()) {
            JSONObject valueJson = new JSONObject();
            valueJson.put("name", name);
            valueJson.put("key", item.getKey());
            // The labels match the type names SpReadTask and SpWriteTask accept. Any other stored
            // class, such as a string set, leaves type null, and JSONObject.put with null omits
            // the type key.
            String type = null;
            if(item.getValue() instanceof String){
                type = "String";
            }else if(item.getValue() instanceof Integer){
                type = "int";
            }else if(item.getValue() instanceof Float){
                type = "float";
            }else if(item.getValue() instanceof Boolean){
                type = "boolean";
            }else if(item.getValue() instanceof Long){
                type = "long";
            }
            valueJson.put("type", type);
            valueJson.put("value", item.getValue());
            // One object per stored entry; all of them go out together in a single message, in the
            // map's iteration order.
            jsonArray.put(valueJson);
        }

        JSONObject jsonData = new JSONObject();
        jsonData.put("operationType", "sp_read_result");
        jsonData.put("operationData", jsonArray);
        YiKeManager.getYiKeMessenger().sendMessage(jsonData.toString(), new LoggingSendListener());
    }

}
