package com.telderex.micro.task;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public interface MessageTask {

    /**
     * 执行
     *
     * @param activity 当前activity
     * @param jsonStr 消息内容
     * @throws JSONException 异常
     */
    void execute(Activity activity, String jsonStr) throws JSONException;

    /**
     * 执行
     *
     * @param activity 当前activity
     * @param data 消息内容
     * @throws JSONException 异常
     */
    void executeWithData(Activity activity, JSONObject data) throws JSONException;

    /**
     * onActivityResult
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     * @return 是否已处理
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * onRequestPermissionsResult
     *
     * @param requestCode The request code passed in requestPermissions
     * @param permissions The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     *     which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     *     or {@link android.content.pm.PackageManager#PERMISSION_DENIED}.
     * @return 是否已处理
     */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
