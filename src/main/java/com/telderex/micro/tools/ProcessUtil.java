package com.telderex.micro.tools;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

/**
 * Which process of the app this is.
 */
public class ProcessUtil {

    /** True in the process named like the package, the app's main process. */
    public static boolean isMainProcess(Context context) {
        String name = Application.getProcessName();
        if (name == null) {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        name = info.processName;
                    }
                }
            }
        }
        return name == null || name.equals(context.getPackageName());
    }
}
