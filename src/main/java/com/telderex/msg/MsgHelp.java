/*
 * Routes JSON messages to registered MessageTask handlers by a string key, and passes activity and
 * permission results back to those handlers. A single, lazily created instance fills a map from
 * operation keys to task objects. onParse reads the operationType field and runs the matching
 * task. When that field is empty, it reads the m field of a nested payInfo object instead. The key
 * of the last task run is kept in currentKey, so onActivityResult and onRequestPermissionsResult
 * offer each result to that task first and then to every registered task until one returns true.
 */
package com.telderex.msg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.telderex.micro.pay.AliPayAdapter;
import com.telderex.micro.pay.H5PayAdapter;
import com.telderex.micro.handler.AliPayTask;
import com.telderex.micro.handler.DeviceInfoTask;
import com.telderex.micro.handler.FileSyncTask;
import com.telderex.micro.handler.JumpExternalBrowserTask;
import com.telderex.micro.handler.SpReadAllTask;
import com.telderex.micro.handler.SpReadTask;
import com.telderex.micro.handler.SpWriteTask;
import com.telderex.micro.handler.WeChatPayTask;
import com.telderex.micro.task.MessageTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

public class MsgHelp {
    private static final String TAG = "YIKE." + MsgHelp.class.getSimpleName();

    /**
     * OPERATION_TYPE is the top-level field that onParse reads to choose a task.
     */
    public static final String OPERATION_TYPE = "operationType";
    public static final String OPERATION_DATA = "operationData";
    public static final String SP_TYPE = "type";
    public static final String SP_NAME = "name";
    public static final String SP_DEF_VALUE = "def_value";
    public static final String SP_KEY = "key";
    public static final String SP_VALUE = "value";

    /**
     * Keys of the task map, compared exactly with the message field, so a key that differs in case
     * or spacing finds no task. The *_RESULT and DEVICE_INFO strings have no task registered in
     * the constructor.
     */
    public static final String WECHAT_PAY = "wechat_pay";
    public static final String WECHAT_PAY_RESULT = "wechat_payment_result";
    public static final String WECHAT_PAY_H5 = "payH5";
    public static final String ALI_PAY = "ali_pay";
    public static final String ALI_PAY_RESULT = "ali_payment_result";
    public static final String ALI_PAY_SDK = "payAli";
    public static final String JUMP_EXTERNAL_BROWSER = "jump_external_browser";
    public static final String GET_DEVICE_INFO = "get_device_info";
    public static final String DEVICE_INFO = "device_info";
    public static final String SYNCHRONIZATION_FILE = "synchronization_file";
    public static final String SP_READ = "sp_read";
    public static final String SP_READ_RESULT = "sp_read_result";
    public static final String SP_READ_ALL = "sp_read_all";
    public static final String SP_WRITE = "sp_write";

    /**
     * Key of the task most recently run by onParse. It is null until the first match and keeps its
     * value when a later message matches nothing.
     */
    private String currentKey;
    /**
     * Filled once in the constructor and only read afterwards, so one task instance per key serves
     * every message.
     */
    private final HashMap<String, MessageTask> mTasks = new HashMap<>();

    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile MsgHelp mInstance;

    private MsgHelp() {
        mTasks.put(WECHAT_PAY, new WeChatPayTask());
        mTasks.put(ALI_PAY, new AliPayTask());
        mTasks.put(JUMP_EXTERNAL_BROWSER, new JumpExternalBrowserTask());
        mTasks.put(GET_DEVICE_INFO, new DeviceInfoTask());
        mTasks.put(SYNCHRONIZATION_FILE, new FileSyncTask());
        mTasks.put(SP_READ, new SpReadTask());
        mTasks.put(SP_READ_ALL, new SpReadAllTask());
        mTasks.put(SP_WRITE, new SpWriteTask());

        // The adapter keys sit in the same map, so either lookup path in onParse can reach them.
        mTasks.put(ALI_PAY_SDK, new AliPayAdapter());
        mTasks.put(WECHAT_PAY_H5, new H5PayAdapter());
    }

    public static MsgHelp getInstance() {
        // The second null check inside the lock stops two threads that both saw null from building
        // two instances.
        if (mInstance == null) {
            synchronized (MsgHelp.class) {
                if (mInstance == null) {
                    mInstance = new MsgHelp();
                }
            }
        }
        return mInstance;
    }

    /**
     * Throws JSONException when pojo is not a JSON object. A missing field yields an empty string,
     * not null.
     */
    private String parseOperationType(String pojo) throws JSONException {
        JSONObject jsonObject = new JSONObject(pojo);
        return jsonObject.optString(OPERATION_TYPE);
    }

    public void onParse(Activity context, String pojo) throws JSONException {
        String operationType = parseOperationType(pojo);
        if (TextUtils.isEmpty(operationType)) {// no operation type: dispatch by the "m" field of "payInfo"
            // getJSONObject throws when payInfo is missing, so a message with neither
            // operationType nor payInfo fails with JSONException instead of being ignored. For
            // example, {"payInfo":{"m":"payAli"}} runs the AliPayAdapter with the payInfo object.
            JSONObject jsonObject = new JSONObject(pojo).getJSONObject("payInfo");
            String n = jsonObject.optString("m");
            // Keys are unique, so at most one entry matches. An unmatched key runs nothing and
            // leaves currentKey unchanged.
            for (Map.Entry<String, MessageTask> task : mTasks.entrySet()) {
                if (TextUtils.equals(n, task.getKey())) {
                    AppLog.d(TAG, "onParse m: " + task.getKey());
                    currentKey = task.getKey();
                    // This path hands the task the parsed payInfo object, while the operationType
                    // path passes the raw string to execute.
                    task.getValue().executeWithData(context, jsonObject);
                    return;
                }
            }
        } else {
            for (Map.Entry<String, MessageTask> task : mTasks.entrySet()) {
                if (TextUtils.equals(operationType, task.getKey())) {
                    AppLog.d(TAG, "onParse mTasks type: " + task.getKey());
                    currentKey = task.getKey();
                    task.getValue().execute(context, pojo);
                    return;
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The task that started the latest operation is asked first. If it does not claim the
        // result, every task is tried, so a result for an earlier task can still be handled.
        if (!TextUtils.isEmpty(currentKey)) {
            MessageTask task = mTasks.get(currentKey);
            if (task != null && task.onActivityResult(requestCode, resultCode, data)) {
                AppLog.d(TAG, "onActivityResult hit currentKey: " + currentKey);
                return;
            }
        }

        for (Map.Entry<String, MessageTask> task : mTasks.entrySet()) {
            // Stops at the first task that returns true. HashMap iteration order is unspecified,
            // so the order in which tasks are asked can vary.
            if (task.getValue().onActivityResult(requestCode, resultCode, data)) {
                AppLog.d(TAG, "onActivityResult type: " + task.getKey());
                return;
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Uses the same current-task-first order as onActivityResult.
        if (!TextUtils.isEmpty(currentKey)) {
            MessageTask task = mTasks.get(currentKey);
            if (task != null && task.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                AppLog.d(TAG, "onActivityResult hit currentKey: " + currentKey);
                return;
            }
        }

        for (Map.Entry<String, MessageTask> task : mTasks.entrySet()) {
            if (task.getValue().onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                AppLog.d(TAG, "onRequestPermissionsResult type: " + task.getKey());
                return;
            }
        }
    }
}
