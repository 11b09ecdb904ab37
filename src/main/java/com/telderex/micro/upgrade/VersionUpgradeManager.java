/*
 * Decides from the AppConfig whether a newer APK is offered, and downloads it on the network
 * executor into the app's files directory. Callers set the config first, then call startUpgrade
 * for optional versions or forceStartUpgrade for forced ones. Both paths lead into download, which
 * the downloading flag limits to one run at a time. Progress is posted in whole percents, and only
 * when the value changes; the final result is posted once on the main executor, where the flag is
 * also cleared. toUpgradeAPK then passes the finished file to the install screen.
 */
package com.telderex.micro.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telderex.micro.activities.InstallActivity;
import com.telderex.micro.launch.AppConfig;
import com.telderex.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import app.util.AppExecutors;
import app.util.AppLog;
import app.util.HttpUtils;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * App upgrade from app_config's UpgradeVersion: a version above the installed one is an upgrade,
 * forced when isForceUp is set. The APK is downloaded to files/upgrade/<version>.apk (md5-checked
 * when given); progress and the result go to the listener on the main thread.
 */
public class VersionUpgradeManager {
    private static final String TAG = "VersionUpgradeManager";

    /** Upgrade progress; every method has an empty default. */
    public interface UpgradeListener {
        default void onUpgradeProgress(int percent) {
        }

        default void onUpgradeReady(String apkPath) {
        }

        default void onUpgradeFailed(String message) {
        }
    }

    public final Context context;
    /**
     * Null until setAppConfig is called; every check below then reports no upgrade.
     */
    public AppConfig appConfig;
    /**
     * Written only by startUpgrade, so the forced path reports to whatever listener an earlier
     * startUpgrade left, or to none.
     */
    public UpgradeListener listener;
    /**
     * Set inside the synchronized download and cleared on the main executor once the result is
     * built.
     */
    public boolean downloading;

    public VersionUpgradeManager(Context context) {
        this.context = context;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public AppConfig.UpgradeVersion getUpgradeVersion() {
        return appConfig != null ? appConfig.getUpgradeVersion() : null;
    }

    /** A newer version than the installed one with a download URL. */
    public boolean hasNewVersion() {
        AppConfig.UpgradeVersion version = getUpgradeVersion();
        // Example: with installed code 12, offered code 13 with a URL gives true; offered code 12,
        // or code 13 with an empty URL, gives false.
        return version != null && !TextUtils.isEmpty(version.getDownloadUrl())
                && version.getVersionCode() > SystemUtils.getVersionCode(context);
    }

    public boolean isNeedForceUpgrade() {
        // getUpgradeVersion cannot be null here because hasNewVersion has already checked it.
        return hasNewVersion() && getUpgradeVersion().isForceUpdate();
    }

    /** The normal start path: an optional (not forced) newer version is fetched in the background. */
    public void startUpgrade(UpgradeListener listener) {
        this.listener = listener;
        // A forced version is left to forceStartUpgrade, so this path does nothing for it.
        if (hasNewVersion() && !getUpgradeVersion().isForceUpdate()) {
            download(getUpgradeVersion());
        }
    }

    /** The forced path: fetches the given version; the game stays blocked by the caller's dialog. */
    public void forceStartUpgrade(Activity activity, AppConfig.UpgradeVersion info) {
        // The newer-version check is skipped: any version with a URL is fetched, and activity is
        // not used.
        if (info != null && !TextUtils.isEmpty(info.getDownloadUrl())) {
            download(info);
        }
    }

    /** Hands a downloaded APK to the installer screen. */
    public static void toUpgradeAPK(Activity activity, String apkPath) {
        Intent intent = new Intent(activity, InstallActivity.class);
        // The path travels in the "apkPath" extra, so the receiving screen must read that key.
        intent.putExtra("apkPath", apkPath);
        activity.startActivity(intent);
    }

    private synchronized void download(final AppConfig.UpgradeVersion info) {
        // A call made while a download is running is dropped, even for a different version, and
        // its info is not kept.
        if (downloading) {
            return;
        }
        downloading = true;
        AppExecutors.getNetworkIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getFilesDir(), "upgrade");
                // The file is named by version code, e.g. 13.apk, so a later run for the same
                // version overwrites the earlier file.
                File apk = new File(dir, info.getVersionCode() + ".apk");
                String error = null;
                try {
                    dir.mkdirs();
                    Request request = new Request.Builder().url(info.getDownloadUrl()).build();
                    try (Response response = HttpUtils.client().newCall(request).execute()) {
                        ResponseBody body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            // Non-success or bodiless responses are turned into an exception so
                            // they reach the shared failure path, with a message such as "http
                            // 404".
                            throw new java.io.IOException("http " + response.code());
                        }
                        // contentLength is -1 when the length is unknown; then every loop percent
                        // is 0 and only the final 100 is reported.
                        long total = body.contentLength();
                        MessageDigest md5 = MessageDigest.getInstance("MD5");
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                            byte[] buffer = new byte[16 * 1024];
                            long received = 0;
                            int lastPercent = -1;
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                md5.update(buffer, 0, n);
                                received += n;
                                // Example: 5,000,000 of 20,000,000 bytes gives 25. The long
                                // arithmetic keeps received * 100 from overflowing int.
                                int percent = total > 0 ? (int) (received * 100 / total) : 0;
                                // Posting only on change caps the posts at about 101 per download,
                                // instead of one per 16 KB chunk.
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    postProgress(percent);
                                }
                            }
                        }
                        String expected = info.getMd5();
                        // Checked only when an md5 is supplied, compared case-insensitively with
                        // the lowercase hex digest. A mismatching file is deleted and reported as
                        // a failure.
                        if (!TextUtils.isEmpty(expected) && !expected.equalsIgnoreCase(toHex(md5.digest()))) {
                            apk.delete();
                            error = "md5 mismatch";
                        }
                    }
                } catch (Exception e) {
                    AppLog.e(TAG, "upgrade download failed: " + e);
                    // String.valueOf keeps failure non-null even when the exception has no message
                    // (it becomes "null"), so the result below still counts as a failure.
                    error = String.valueOf(e.getMessage());
                }
                final String failure = error;
                // The path is built even on failure, but it reaches the listener only on success.
                final String path = apk.getAbsolutePath();
                AppExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the listener check, so a later call can start a new
                        // download whether or not anyone is listening.
                        downloading = false;
                        if (listener == null) {
                            return;
                        }
                        if (failure == null) {
                            // A final 100 is sent because the loop may have stopped below it, e.g.
                            // when the length was unknown.
                            listener.onUpgradeProgress(100);
                            listener.onUpgradeReady(path);
                        } else {
                            listener.onUpgradeFailed(failure);
                        }
                    }
                });
            }
        });
    }

    private void postProgress(final int percent) {
        AppExecutors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpgradeProgress(percent);
                }
            }
        });
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints a negative byte as its unsigned value, e.g. -1 as "ff", so every byte
            // gives exactly two digits.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
