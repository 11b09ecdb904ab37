/*
 * Gathers device and app facts: package version, storage sizes, a second SD card path, preferred
 * ABI, total RAM, a traffic-rate label and whether a given bridge service is installed.
 * isHardwareAvailAble combines getTotalMemory with a RunningLimit's memory floor and model
 * blacklist. Failures are mostly swallowed and turned into null, zero or a default.
 */
package com.telderex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.telderex.entity.RunningLimit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.util.AppLog;

public class SystemUtils {

    private static final String TAG = "SystemUtils";

    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // Any failure leaves zero, so zero means the version is unknown.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static long[] getStorageInfo() {
        File path = Environment.getExternalStorageDirectory();
        // Returns null unless external storage is mounted, so callers must check before indexing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getStorageInfo(path);
        }
        return null;
    }

    public static long[] getStorageInfo(File path) {
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        // Index 0 is total bytes and index 1 is bytes available to the app, each as block count
        // times block size; e.g. 1,000 blocks of 4,096 bytes gives 4,096,000.
        return new long[]{statFs.getBlockCountLong() * blockSize, statFs.getAvailableBlocksLong() * blockSize};
    }

    /**
     * 是否存在sd卡
     */
    public static String getSDCardPath() {
        File path = Environment.getExternalStorageDirectory();
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return path.getAbsolutePath();
        } else {
            return null;
        }
    }

    public static String getAbi() {
        // On API 21 and above the full supported list is scanned; older devices expose only two
        // ABI fields.
        if (Build.VERSION.SDK_INT >= 21) {
            String[] abis = Build.SUPPORTED_ABIS;
            for (String abi : abis) {
                if ("arm64-v8a".equals(abi)) {
                    return abi;
                }
            }
        } else {
            if ("arm64-v8a".equals(Build.CPU_ABI) || "arm64-v8a".equals(Build.CPU_ABI2)) {
                return "arm64-v8a";
            }
        }
        // Any device not reporting arm64-v8a falls back to the 32-bit ARM name, even an x86
        // device.
        return "armeabi-v7a";
    }

    public static boolean isActivityAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /*
     * 从 mount 输出中查找可写的外置 SD 卡路径
     */
    public static String getExtSDCardPath() {
        File mSdChinaFile = Environment.getExternalStorageDirectory();
        String extSdChinaPath = null;

        BufferedReader mInput = null;
        java.lang.Process p = null;
        String mLine = "";
        try {
            p = Runtime.getRuntime().exec("mount");
            InputStream in = p.getInputStream();
            mInput = new BufferedReader(new InputStreamReader(in));
            while ((mLine = mInput.readLine()) != null) {
                // Keeps lines that mention a FAT, FUSE or storage mount, then skips any line
                // holding one of the excluded words below.
                if (mLine.contains("fat") || (mLine.contains("fuse")) || (mLine.contains("storage"))) {
                    if (mLine.contains("secure"))
                        continue;
                    if (mLine.contains("asec"))
                        continue;
                    if (mLine.contains("firmware"))
                        continue;
                    if (mLine.contains("shell"))
                        continue;
                    if (mLine.contains("obb"))
                        continue;
                    if (mLine.contains("legacy"))
                        continue;
                    if (mLine.contains("data"))
                        continue;

                    String[] mParts = mLine.split(" ");
                    if (1 < mParts.length) {
                        // The second space-separated field is taken as the mount point, e.g.
                        // "/dev/x /storage/ABCD vfat rw" yields "/storage/ABCD".
                        String mPath = mParts[1];
                        if (mPath.contains("/") && !mPath.contains("data") && !mPath.contains("Data")) {
                            mSdChinaFile = new File(mPath);
                            if (mSdChinaFile != null && mSdChinaFile.exists() && mSdChinaFile.isDirectory()
                                    && mSdChinaFile.canWrite()) {
                                // The primary external storage directory is excluded, so only a
                                // second, writable volume is returned; the first match ends the
                                // scan.
                                if (!mPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                                    extSdChinaPath = mPath;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            if (mInput != null) {
                try {
                    mInput.close();
                } catch (IOException ignored) {
                }
            }
            if (p != null) {
                // The child process is destroyed even after an exception so it does not linger.
                p.destroy();
            }
        }
        return extSdChinaPath;
    }

    public static int getTotalMemory() {
        long total = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8 * 1024);
            // Only the first line of /proc/meminfo is read, taken as the MemTotal entry in
            // kilobytes.
            String line = bufferedReader.readLine();
            String[] list = line.split("\\s+");
            for (String arg : list) {
                AppLog.i(TAG, line + ", " + arg + "\t");
            }

            // The second whitespace field is the number; e.g. "MemTotal: 3918148 kB" gives
            // 3918148.
            total = Integer.parseInt(list[1]);
            bufferedReader.close();
        } catch (IOException ignored) {
        }
        // Kilobytes become megabytes by dividing by 1024: 3918148 gives 3826. An IOException
        // leaves zero.
        return (int) (total / 1024L);
    }

    public static boolean isHardwareAvailAble(RunningLimit runningLimit) {
        if (runningLimit != null) {
            // getTotalMemory returns megabytes, so the limit is compared on that scale; a read
            // failure returns zero and fails any positive limit.
            if (getTotalMemory() < runningLimit.getMemoryLimit()) {
                return false;
            }
            if (runningLimit.getDeviceBlackList() != null) {
                String[] deviceBlackList = runningLimit.getDeviceBlackList();
                for (String device : deviceBlackList) {
                    if (device.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
            }

        }
        // A null limit means no restriction, so the check passes.
        return true;
    }

    public static String getTrafficStr(int traffic) {
        NumberFormat ddf1 = new DecimalFormat("##0.0");
        // The input is divided by 8 before scaling by 1024; e.g. 16,384 gives 2,048, which is
        // shown as "2.0MB/s".
        float t = traffic / 8.0f;
        String tc;
        if (t < 1024) {
            tc = ddf1.format(t) + "KB/s";
        } else if (t < 1024 * 1024) {
            tc = ddf1.format(t / 1024) + "MB/s";
        } else {
            tc = ddf1.format(t / 1024 / 1024) + "GB/s";
        }

        return tc;
    }

    public static boolean isRunningCloud(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent i = new Intent();
        i.setAction("com.ralmevex.ls.bridge.BIND_CREATE");
        i.setPackage("com.ralmevex.ls.bridge");
        // Non-null only when the given bridge package has a service answering the bind action, so
        // true means that service is installed.
        ResolveInfo r = pm.resolveService(i, PackageManager.GET_SERVICES);
        return r != null;
    }

}
