package com.telderex.micro.install;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telderex.entity.GameApk;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches for the downloaded game package to be installed (two-install mode) and tells the
 * listener once it is.
 */
public class InstallChecker {

    public interface InstallListener {
        void onInstalled(String packageName);
    }

    public final Context context;
    public final InstallListener listener;
    public Timer timer;

    public InstallChecker(Context context, InstallListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Polls once a second until the package is installed; a new call replaces the earlier watch.
     */
    public void monitor(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        final Timer watch = new Timer("InstallChecker");
        timer = watch;
        watch.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isInstalled(context, packageName)) {
                    watch.cancel();
                    if (timer == watch) {
                        timer = null;
                    }
                    listener.onInstalled(packageName);
                }
            }
        }, 1000L, 1000L);
    }

    /**
     * At start: a game that is already installed is reported at once, else it is watched.
     */
    public void check(GameApk gameApk) {
        if (gameApk == null || gameApk.getApkRes() == null) {
            return;
        }
        String packageName = gameApk.getApkRes().getPackageName();
        if (isInstalled(context, packageName)) {
            listener.onInstalled(packageName);
        } else {
            monitor(packageName);
        }
    }
}
