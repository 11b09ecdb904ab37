/*
 * Collects device identifiers and sends them to the messenger as a device_info message. execute
 * first checks READ_PHONE_STATE and ACCESS_WIFI_STATE. If either is missing, it requests both with
 * code 2002 and stops. Once the grant arrives, onRequestPermissionsResult sends the message
 * instead. Both paths build the payload with buildDeviceInfoJson.
 */
package com.telderex.micro.handler;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.telderex.micro.task.LoggingSendListener;
import com.telderex.micro.task.MessageTaskAdapter;
import com.telderex.sdk.YiKeManager;
import com.telderex.utils.DeviceUtils;
import com.telderex.utils.PhoneUtils;
import com.telderex.utils.YiKeActivityCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息获取的消息处理
 *
 * 数据格式如下：
 * {
 *     "operationType": "device_info",
 *     "operationData": {
 *         {
 *             "androidId": "",
 *             "imei": "",
 *             "osVersion": "",
 *             "mac": "",
 *             "serialNo": "",
 *             "model" : ""
 *         }
 *     }
 * }
 */
public class DeviceInfoTask extends MessageTaskAdapter {

    /**
     * Builds the payload; osVersion is the numeric SDK level, so that JSON value is an integer
     * rather than a release name.
     */
    public final String buildDeviceInfoJson() throws JSONException {
        JSONObject deviceJobject = new JSONObject();
        deviceJobject.put("operationType", "device_info");

        JSONObject data = new JSONObject();
        data.put("androidId", DeviceUtils.getAndroidID());
        data.put("imei", PhoneUtils.getIMEI());
        data.put("mac", DeviceUtils.getMacAddress(null));
        data.put("osVersion", Build.VERSION.SDK_INT);
        data.put("serialNo", PhoneUtils.getSerial());
        data.put("model", Build.MODEL);

        deviceJobject.put("operationData", data);
        return deviceJobject.toString();
    }

    @Override
    public void execute(Activity activity, String jsonStr) throws JSONException {
        // Both permissions must already be held; if either is missing, both are requested together
        // and nothing is sent now.
        if(!(YiKeActivityCompat.checkPermission(activity, Manifest.permission.READ_PHONE_STATE)
                && YiKeActivityCompat.checkPermission(activity, Manifest.permission.ACCESS_WIFI_STATE))){
            // 2002: 设备信息权限的请求码
            YiKeActivityCompat.requestPermissions(activity
                    , new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE}
                    , 2002);
            // The device info for this call goes out only later, from onRequestPermissionsResult,
            // if the grant check there passes.
            return;
        }

        String deviceJobject = buildDeviceInfoJson();
        YiKeManager.getYiKeMessenger().sendMessage(deviceJobject, new LoggingSendListener());
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2002 matches the request made in execute; any other code, or a failed grant check,
        // returns false and sends nothing.
        if(requestCode == 2002
                && YiKeActivityCompat.checkPermissionGranted(grantResults)){
            try {
                String deviceJobject = buildDeviceInfoJson();
                // This send passes a null listener, so, unlike execute, its outcome is not logged
                // through LoggingSendListener.
                YiKeManager.getYiKeMessenger().sendMessage(deviceJobject, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

}
