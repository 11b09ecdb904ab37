/*
 * Ties a cloud task's permission request to its answer. requestOrDispatchPermission records each
 * request it sends to the system under its request code, and onRequestPermissionsResult looks the
 * request up there. The host must therefore pass the system's result through for such a request to
 * finish.
 */
package com.draletro.core.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.api.OnPermissionListener;
import com.draletro.ui.permission.CloudTaskPermissionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Permissions the SDK needs: handed to the host's permission listener when it set one, else asked
 * of the system when the host enabled that (enableAutoRequestPermission), else denied.
 */
public class LightPermissionManager {
    /**
     * Requests awaiting the system's answer, keyed by request code; a new request with the same
     * code replaces the earlier one.
     */
    private static final Map<Integer, CloudTaskPermissionRequest> pending = new ConcurrentHashMap<>();

    public static void requestOrDispatchPermission(CloudTaskPermissionRequest request) {
        OnPermissionListener listener = APPListenerHelper.getInstance().permissionListener;
        if (listener != null) {
            listener.onRequest(request);
            return;
        }
        Activity activity = request.task.mActivity;
        if (DataCenter.getInstance().getAppInfo().isAutoRequestPermission() && activity != null) {
            pending.put(request.requestCode, request);
            activity.requestPermissions(request.getPermissions(), request.requestCode);
        } else {
            request.deny(request.getPermissions());
        }
    }

    /** The system's answer to a request made here (ILightPlay.onRequestPermissionsResult). */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removed rather than read, so a second result for the same code returns false.
        CloudTaskPermissionRequest request = pending.remove(requestCode);
        if (request == null) {
            return false;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // A permission with no matching entry in grantResults counts as denied.
        for (int i = 0; i < permissions.length; i++) {
            (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // One denial denies the whole request, naming only the denied permissions; e.g. A granted
        // and B denied calls deny with B alone.
        if (!denied.isEmpty()) {
            request.deny(denied.toArray(new String[0]));
        } else {
            request.grand(granted.toArray(new String[0]));
        }
        return true;
    }
}
