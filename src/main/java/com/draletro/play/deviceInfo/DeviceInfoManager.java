/*
 * Builds a JSON string that describes the device: brand, model, OS release, SDK level and the
 * network type name from NetworkUtils.
 */
package com.draletro.play.deviceInfo;

import android.content.Context;
import android.os.Build;

import com.draletro.play.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The device description sent with a launch request. */
public class DeviceInfoManager {
    private static final DeviceInfoManager instance = new DeviceInfoManager();

    public static DeviceInfoManager getInstance() {
        return instance;
    }

    public String getDeviceInfo(Context context) {
        try {
            return new JSONObject()
                    .put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("osVersion", Build.VERSION.RELEASE)
                    .put("sdkInt", Build.VERSION.SDK_INT)
                    .put("network", NetworkUtils.getNetworkTypeName(context))
                    .toString();
        } catch (JSONException e) {
            // A JSONException gives an empty string, so callers get "" rather than an exception.
            return "";
        }
    }
}
