/*
 * Handles a file sync message by reading operationData.file_paths and asking the play API to fetch
 * each entry, with a new FileSyncCallback per file. The loop starts each fetch and does not wait
 * for any of them. Their outcomes reach only the callback's log lines.
 */
package com.telderex.micro.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.draletro.core.api.APIFactory;
import com.telderex.micro.task.MessageTaskAdapter;

import app.util.AppLog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件同步的消息处理
 *
 * 数据格式如下：
 * {
 *     "operationData": {
 *         "file_paths": [
 *             "https://files.example/xx/xx/1.word",
 *             "https://files.example/xx/xx/2.jpg",
 *         ]
 *     }
 * }
 */
public class FileSyncTask extends MessageTaskAdapter {

    @Override
    public void execute(Activity activity, String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject operationData = jsonObject.optJSONObject("operationData");
        if(operationData == null){
            return;
        }
        JSONArray jsonArray = operationData.optJSONArray("file_paths");
        if(jsonArray == null){
            return;
        }
        // 遍历文件列表，一个个下载
        for (int i = 0; i < jsonArray.length(); i++) {
            String filePath = jsonArray.optString(i);
            AppLog.d("YIKE.MessageTaskAdapter", "SynchronizationFileMessageTask filePath : " + filePath);
            // Empty entries are skipped, so one blank element does not stop the rest of the list.
            if(TextUtils.isEmpty(filePath)){
                continue;
            }
            File file = new File(filePath);
            APIFactory.createILightPlay().getFileData(file.getName(), filePath, new FileSyncCallback());
        }
    }

}
