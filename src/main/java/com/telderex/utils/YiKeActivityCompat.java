/*
 * Wraps runtime permission calls so they act only on API 23 and above; older releases grant
 * permissions at install time and are treated as granted.
 */
package com.telderex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * API版本不低于23的sdk上对于敏感权限需要动态向用户请求权限
 */

public class YiKeActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions,
                                          int requestCode) {
        // Below API 23 nothing happens and no result callback arrives, so callers must check
        // permission first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        // Checks against this process's own pid and uid.
        if (android.os.Build.VERSION.SDK_INT >= 23)
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        else {
            return true;
        }
    }

    public static boolean checkPermissionGranted(int[] grantResults) {
        // Null and an empty array both fail; Android reports an empty array when the
        // request is cancelled.
        if (grantResults == null || grantResults.length == 0) return false;
        for (int i=0; i < grantResults.length; i++) {
            // One denied entry fails the whole request.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
