/*
 * Downloads a game's main resource archive and its patch files, then unpacks the archive's assets
 * APK and native libraries into app storage. It reports progress, failures and completion to a
 * DownloadListener. start() goes through scheduleDownload to the delayed autoDownloadTask, which
 * builds the main task, saves the GameApk and adds up patch sizes. Once the main archive is
 * complete, startDecompressAsync runs decompressResources on the disk-IO executor; unless told to
 * skip them, it first downloads the patches one operation at a time, then extracts the zip. The
 * fields state, patchTasks, taskCount and patchThread are shared by that loop, the
 * FileTaskListener callbacks and pause, resume and stop, which wake the parked loop with
 * LockSupport.unpark.
 */
package com.telderex.micro.download;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telderex.entity.CloudConfig;
import com.telderex.entity.DownloadInfo;
import com.telderex.entity.GameApk;
import com.telderex.entity.PatchBean;
import com.telderex.entity.WyTxPatchBean;
import com.telderex.micro.analytics.ReportBundles;
import com.telderex.micro.downloadapi.DownloadListener;
import com.telderex.micro.patch.PatchLoader;
import com.telderex.micro.patch.PatchProvider;
import com.telderex.micro.patch.PatchProviderRegistry;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YiKeProperties;
import com.telderex.utils.FastClickUtils;
import com.telderex.utils.SerializableUtil;
import com.telderex.utils.SharedPrefs;
import com.telderex.utils.SystemUtils;
import com.telderex.utils.YiKeUtil;

import app.util.AppExecutors;
import app.util.AppLog;
import app.util.BackgroundTask;
import app.util.FileUtil;
import app.util.NetworkMonitor;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ResDownloader extends BaseDownloader {

    private static final String TAG = "ResDownloader";
    /**
     * When non-empty, replaces the default files-parent/yike/app_assets directory that receives
     * assets_ext.apk during extraction.
     */
    public static String assetsPathOverride;
    /**
     * When non-empty, replaces the default files-parent/yike/app_lib directory that receives the
     * extracted .so files.
     */
    public static String libPathOverride;
    /**
     * Bytes expected for the whole job: mainResSize plus each patch provider's total, summed in
     * autoDownloadTask's background step. It is zero until then, which getProgress and onMilestone
     * treat as no progress.
     */
    public final AtomicLong totalSize = new AtomicLong();
    /**
     * Bytes counted as done. It grows from download milestones, from patches whose file is already
     * complete, and by mainResSize when the main archive is found finished.
     */
    public final AtomicLong useSize = new AtomicLong();
    /**
     * Cap on concurrent patch downloads for the operation the patch loop is handling: 10 when its
     * PatchRes enables multi-threading, otherwise 1.
     */
    public int maxThreadNum = 1;
    /**
     * Thread running the patch loop in decompressResources; pause, resume, stop and patch success
     * unpark it so it rechecks state and the free task slots.
     */
    public Thread patchThread;
    public DownloadTask mainTask;
    /**
     * Patch downloads in flight, keyed by URL; its size is the concurrency gate, and a successful
     * task removes itself. It stays null until the patch loop first runs, which is how the speed,
     * pause and stop code tell patch mode from main-task mode.
     */
    public ConcurrentHashMap<String, DownloadTask> patchTasks;
    /**
     * Patches of the current operation not yet finished, whether downloaded or found on disk; the
     * loop waits for it to reach zero.
     */
    public AtomicInteger taskCount;
    /**
     * Main archive size in bytes, taken from the GameApk entry or from the resSize property.
     */
    public long mainResSize;
    /**
     * elapsedRealtime when autoDownloadTask's background step began; zero means not started.
     */
    public long startTime;
    /**
     * Operation code to its remaining patch list. The patch loop removes each patch it hands out,
     * so a list shrinks as work progresses.
     */
    public HashMap<Integer, List<PatchBean>> patchMap;
    // 0: idle, 1: downloading, 3: paused, 4: stopped
    public volatile int state = 0;
    /**
     * Set by the first task failure, so only one failure stops the downloader and is reported.
     * resumeTasks clears it, and the completion event is skipped while it is set.
     */
    public final AtomicBoolean failed = new AtomicBoolean();
    // bit flags of the 20/40/60/80 percent events already reported
    public int progressMilestones = 0;

    /**
     * Runs on the main executor after scheduleDownload's delay. When both resUrl and resMd5 are
     * present, they replace the main task unless it already points at that URL. Then, while
     * started is unset, a background step checks whether the archive is already complete, and that
     * result chooses between extracting and starting the download.
     */
    public final Runnable autoDownloadTask = new Runnable() {
        @Override
        public void run() {
            final String url = YiKeProperties.getString("resUrl");
            final String md5 = YiKeProperties.getString("resMd5");
            final long size = YiKeProperties.getLong("resSize");
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                // Keeping the task when the URL matches leaves a single FileTaskListener on it; a
                // new URL builds a fresh task.
                if (mainTask == null || !TextUtils.equals(url, mainTask.getUrl())) {
                    // A resSize of 0 leaves mainResSize as prepare set it.
                    if (size != 0) {
                        mainResSize = size;
                    }
                    // Downloads go to files/micro, the same directory that holds game_res_list.
                    File downloadDir = new File(context.getFilesDir(), "micro");
                    String localPath = downloadDir.getAbsolutePath();
                    mainTask = manager.createTask(url, localPath, "MainAssetsBundle", md5, md5);
                    mainTask.setWifiOnly(true);
                    Bundle extras = new Bundle();
                    extras.putInt("operation_type", 1000);
                    mainTask.setExtras(extras);
                    mainTask.cancel();
                    // The listener keeps the save path and md5, which its onSuccess hands to
                    // extraction as the zip path and the completion key.
                    mainTask.addListener(new FileTaskListener(url, mainTask.getSavePath(), md5, 1000));
                    // Remembered so isLocalGameReady can fall back to this md5 when the GameApk
                    // has no entry for the installed version code.
                    SharedPrefs.set("cp_res_md5", md5);
                }
            }
            if (!started && mainTask != null) {
                started = true;
                new BackgroundTask() {
                    @Override
                    public Object doInBackground() {
                        startTime = SystemClock.elapsedRealtime();
                        boolean success = true;
                        // The operation code set in the task's extras picks main-archive handling;
                        // only 1000 saves the GameApk and sizes the patches.
                        final int operationType = mainTask.getExtras().getInt("operation_type");
                        if (operationType == 1000) {
                            if (apk != null) {
                                if (context != null) {
                                    File downloadDir = new File(context.getFilesDir(), "micro");
                                    if (!downloadDir.exists()) {
                                        boolean ret = downloadDir.mkdirs();
                                    }
                                    // Writes the GameApk that isLocalGameReady later reads back
                                    // from this same micro/game_res_list file.
                                    SerializableUtil.out(apk, new File(downloadDir, "game_res_list"));
                                }
                                // Counters restart from zero on each check. For example, a 500 MB
                                // archive with patch totals of 80 MB and 20 MB gives a totalSize
                                // of 600 MB.
                                useSize.set(0L);
                                totalSize.set(0L);
                                totalSize.addAndGet(mainResSize);

                                if (apk.getPatchResList() != null) {
                                    for (GameApk.PatchRes patchRes : apk.getPatchResList()) {
                                        String resUrl = patchRes.getUrl();
                                        if (!TextUtils.isEmpty(resUrl)) {
                                            // The provider chosen by operation code loads the
                                            // patch list and reports its own total size. A null
                                            // list leaves that operation out of both patchMap and
                                            // totalSize.
                                            PatchProvider patchLoader = patchStrategy.getProvider(patchRes.getOperation());
                                            List<PatchBean> patchLists = patchLoader.loadPatches(context, resUrl, patchRes.isPre());
                                            if (patchLists == null) {
                                                AppLog.d(TAG, "patch error");
                                            } else {
                                                patchMap.put(patchRes.getOperation(), patchLists);
                                                long patchTotalSize = patchLoader.getTotalSize();
                                                totalSize.addAndGet(patchTotalSize);
                                                AppLog.d(TAG, "Operation: " + patchRes.getOperation() + " patchLists: " + patchLists.size() + " patchTotalSize: " + patchTotalSize);
                                            }
                                        }
                                    }
                                }

                            }
                            // For the main archive, a SharedPrefs flag under the task's apk name
                            // also counts as done. decompressResources writes that flag after a
                            // successful extraction when it is called with that name, as onResult
                            // does below.
                            success = mainTask.isCompleted() || SharedPrefs.getBoolean(mainTask.getApkName());
                        } else {
                            success = mainTask.isCompleted();
                        }
                        return success;
                    }

                    @Override
                    public void onResult(Object result) {
                        final boolean success = (Boolean) result;
                        // Marks the downloader active before either branch, so isActiveState lets
                        // network changes pause or resume it.
                        state = 1;
                        if (success) {
                            final int operationType = mainTask.getExtras().getInt("operation_type");
                            if (operationType == 1000) {
                                // A finished archive counts in full toward progress before
                                // extraction. Passing false, false runs the patch phase and uses
                                // the 1008 space report.
                                useSize.addAndGet(mainResSize);
                                startDecompressAsync(mainTask.getSavePath(), mainTask.getApkName(), false, false);
                            }
                        } else {
                            // Not complete: speed adjustment and the estimator start, but the main
                            // task starts only when speedEstimator.shouldDownload() allows.
                            // Otherwise it stays idle until resume or a network change.
                            if (adjuster != null) {
                                adjuster.startAdjustSpeed(selectStrategy(context));
                            }
                            speedEstimator.setDownloadStarted(true);
                            if (speedEstimator.shouldDownload()) {
                                AppLog.d(TAG, "AUTO START ALLOWED");
                                if (listener != null) {
                                    listener.onStart();
                                }
                                mainTask.start();
                                markStarted();
                            } else {
                                AppLog.d(TAG, "AUTO START NOT ALLOWED");
                            }
                        }
                    }
                }.start();
            }
        }
    };
    /**
     * Maps operation codes to PatchProvider objects that load patch lists, report sizes and check
     * support.
     */
    public final PatchProviderRegistry patchStrategy = new PatchProviderRegistry();

    public ResDownloader(Context context, DownloadListener listener) {
        super(context, listener);
    }

    /**
     * True for downloading (1) or paused (3); idle (0) and stopped (4) give false.
     */
    public static boolean isActiveState(ResDownloader downloader) {
        return downloader.state == 1
                || downloader.state == 3;
    }

    /**
     * Decides from saved data alone whether the game can run. The saved GameApk must load, the
     * main archive's md5 flag must be true, and every patch operation's flag must be true. For
     * example, if version 12 matches an entry with md5 m, then key m must be true and, for
     * operation 1002, key "1002" as well. A null context or unreadable list gives false.
     */
    public static boolean isLocalGameReady(Context context) {
        if (context == null) {
            return false;
        }
        boolean loadSuc = false;
        File downloadDir = new File(context.getFilesDir(), "micro");
        File file = new File(downloadDir, "game_res_list");
        Object object = SerializableUtil.in(file);
        if (object != null) {
            GameApk apk = (GameApk) object;
            AppLog.d(TAG, apk.toString());
            String mainResMd5 = "";
            boolean mainResSuc = false;
            boolean mainResFound = false;
            boolean patchResSuc = true;
            if (apk.getMainResList() != null) {
                final int versionCode = SystemUtils.getVersionCode(context);
                AppLog.d(TAG, "checkMainRes versionCode=" + versionCode);
                for (GameApk.MainRes mainRes : apk.getMainResList()) {
                    // Only the first entry whose resource version code equals the installed
                    // version code is used.
                    if (versionCode == mainRes.getResVersionCode()) {
                        mainResMd5 = mainRes.getResMd5();
                        mainResSuc = SharedPrefs.getBoolean(mainResMd5);
                        mainResFound = true;
                        break;
                    }
                }
            }
            // no resource entry for this version code: fall back to the last known md5
            if (!mainResFound) {
                mainResMd5 = SharedPrefs.get("cp_res_md5");
                // An empty saved md5 leaves mainResSuc false, so the game is reported not ready.
                if (!TextUtils.isEmpty(mainResMd5)) {
                    mainResSuc = SharedPrefs.getBoolean(mainResMd5);
                }
            }
            if (mainResSuc) {
                // A null patch list leaves patchResSuc true; the first operation without its flag
                // ends the scan.
                if (apk.getPatchResList() != null) {
                    for (GameApk.PatchRes patchRes : apk.getPatchResList()) {
                        boolean patchSuc = SharedPrefs.getBoolean(String.valueOf(patchRes.getOperation()));
                        AppLog.d(TAG, "checkPatchRes Operation: " + patchRes.getOperation() + " " + patchSuc);
                        if (!patchSuc) {
                            patchResSuc = false;
                            break;
                        }
                    }
                }
                if (patchResSuc) {
                    loadSuc = true;
                }
            }
        } else {
            AppLog.d(TAG, "isLocalGameReady Read GameApk fail");
        }
        return loadSuc;
    }

    @Override
    public long getElapsedMs() {
        // Zero until autoDownloadTask's background step records startTime.
        if (startTime == 0L) {
            return 0L;
        }
        return SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * Returns the text after the last '/' or, when there is none, after the last '\'. For example,
     * "lib/arm64-v8a/libx.so" gives "libx.so", and a path with no separator comes back whole. A
     * path ending in a separator gives an empty name, which decompressResources treats as fatal;
     * empty or null input gives "".
     */
    public final String fileNameOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf('/');
        if (index == -1 || index >= path.length()) {
            index = path.lastIndexOf('\\');
            if (index == -1 || index >= path.length()) {
                return path;
            }
        }
        return path.substring(index + 1);
    }

    /**
     * Writes one native library from the archive into libPathOverride or files-parent/yike/app_lib
     * under soName. The stream is always closed here, even on the early return, so callers must
     * not reuse it.
     */
    public final void extractLib(Context context, InputStream inp, String soName) throws IOException {
        FileOutputStream outStream = null;
        try {
            String libPath;
            if (!TextUtils.isEmpty(libPathOverride)) {
                libPath = libPathOverride;
            } else {
                final File base = context.getFilesDir();
                File lib = new File(base.getParentFile(), "yike/app_lib");
                libPath = lib.getAbsolutePath();
            }

            final File lib = new File(libPath);
            if (!lib.exists()) {
                boolean mkdir = lib.mkdirs();
            }
            final File file = new File(lib, soName);

            // An existing file whose length equals inp.available() is kept as is; any other length
            // is deleted and rewritten from the stream.
            if (file.exists()) {
                if (file.length() == inp.available()) {
                    return;
                } else {
                    boolean ret = file.delete();
                }
            }
            outStream = new FileOutputStream(file);
            // Copies in 1 MB chunks until read returns -1.
            byte[] buf = new byte[1 << 20 /* 1MB*/];
            int count;
            while ((count = inp.read(buf)) != -1) {
                outStream.write(buf, 0, count);
            }
        } finally {
            closeQuietly(inp);
            closeQuietly(outStream);
        }
    }

    @Override
    public void prepare(GameApk apk, CloudConfig config, boolean manual) {
        super.prepare(apk, config, manual);
        if (context == null || apk == null || apk.getMainResList() == null) {
            return;
        }
        if (apk.getPatchResList() != null && !apk.getPatchResList().isEmpty()) {
            patchMap = new HashMap<>();
        }
        final int versionCode = SystemUtils.getVersionCode(context);
        AppLog.d(TAG, "initDownloadInfo versionCode=" + versionCode);
        for (GameApk.MainRes mainRes : apk.getMainResList()) {
            if (versionCode == mainRes.getResVersionCode()) {
                mainResSize = mainRes.getResSize();
                final String url = mainRes.getResUrl();
                final String md5 = mainRes.getResMd5();
                File downloadDir = new File(context.getFilesDir(), "micro");
                if (!downloadDir.exists()) {
                    boolean ret = downloadDir.mkdirs();
                }
                String localPath = downloadDir.getAbsolutePath();
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                    mainTask = manager.createTask(url, localPath, "MainAssetsBundle", md5, md5);
                    mainTask.setWifiOnly(true);
                    Bundle extras = new Bundle();
                    extras.putInt("operation_type", 1000);
                    mainTask.setExtras(extras);
                    mainTask.cancel();
                    mainTask.addListener(new FileTaskListener(url, mainTask.getSavePath(), md5, 1000));
                    state = 0;
                    if (listener != null && !autoDisabled) {
                        listener.onStateChanged(0);
                    }
                }
                break;
            }
        }
    }

    /**
     * Close errors are printed and swallowed, so a failing close in a finally block cannot replace
     * the copy's own exception.
     */
    public final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same copy rule as extractLib, into path/dir/assetsBundleName. decompressResources passes an
     * empty dir, so the file lands directly in path.
     */
    public final void extractAsset(InputStream inp, String path, String dir, String assetsBundleName) throws IOException {
        FileOutputStream outStream = null;
        try {
            final File assets = new File(path, dir);
            if (!assets.exists()) {
                boolean suc = assets.mkdirs();
            }
            final File assetsBundle = new File(assets, assetsBundleName);
            if (assetsBundle.exists()) {
                if (assetsBundle.length() == inp.available()) {
                    return;
                } else {
                    boolean ret = assetsBundle.delete();
                }
            }
            outStream = new FileOutputStream(assetsBundle);
            byte[] buf = new byte[1 << 20 /* 1MB*/];
            int count;
            while ((count = inp.read(buf)) != -1) {
                outStream.write(buf, 0, count);
            }
        } finally {
            closeQuietly(inp);
            closeQuietly(outStream);
        }
    }

    /**
     * Runs decompressResources on the disk-IO executor with the arguments in a different order.
     * forceCheckSpace becomes ignoreLocalCache, which skips the patch phase when true. tookEffect
     * chooses how checkStorageSpace reports a shortage: 1007 when true, 1008 when false.
     */
    public final void startDecompressAsync(final String localPath, final String mainResMd5, boolean tookEffect, boolean forceCheckSpace) {
        AppExecutors.getDiskIoExecutor().execute(() -> decompressResources(forceCheckSpace, localPath, mainResMd5, tookEffect));
    }

    /**
     * Two phases on one thread. Unless ignoreLocalCache is set, each patch operation is first
     * downloaded or checked in turn; then the zip at noticePath is extracted. The patch phase
     * parks this thread while paused, while all slots are busy and while waiting for the last
     * tasks. It relies on unpark from FileTaskListener.onSuccess, resumeTasks and stop.
     */
    private void decompressResources(boolean ignoreLocalCache, String noticePath, String mainResMd5, boolean tookEffect) {
        if (context == null) {
            return;
        }
        AppLog.d(TAG, "Start decompressing");
        if (!ignoreLocalCache) {
            AppLog.d(TAG, "onPatchTask");
            if (apk != null) {
                if (apk.getPatchResList() != null) {
                    if (!apk.getPatchResList().isEmpty()) {
                        patchTasks = new ConcurrentHashMap<>();
                        // Recorded so callbacks on other threads know which thread to unpark.
                        patchThread = Thread.currentThread();
                        for (GameApk.PatchRes patchRes : apk.getPatchResList()) {
                            if (patchRes.isEnableMultiThread()) {
                                maxThreadNum = 10;
                            } else {
                                maxThreadNum = 1;
                            }
                            AppLog.d(TAG, "singleOrMultiThreadTask operation: " + patchRes.getOperation());
                            // Relies on patchMap from autoDownloadTask; an operation whose patch
                            // list failed to load has no entry and is skipped.
                            List<PatchBean> patchList = patchMap.get(patchRes.getOperation());
                            if (patchList != null) {
                                taskCount = new AtomicInteger(patchList.size());
                                AppLog.d(TAG, "mDownloadTaskCount Total: " + taskCount.get());
                                for (Iterator<PatchBean> it = patchList.iterator(); ; ) {
                                    if (!it.hasNext()) {
                                        // all patches handed out: wait for the running tasks to finish
                                        if (taskCount != null) {
                                            // park can return spuriously or early, so each wake
                                            // re-reads taskCount and state. The operation is
                                            // marked done in SharedPrefs only when its count
                                            // reaches zero and the provider reports support;
                                            // isLocalGameReady later requires that flag.
                                            for (StringBuilder sb = new StringBuilder("Task End: "); ; sb = new StringBuilder("Waiting for task : ")) {
                                                AppLog.d(TAG, sb.append(taskCount.get()).toString());
                                                if (taskCount.get() <= 0) {
                                                    if (patchStrategy.getProvider(patchRes.getOperation()).isSupported(context)) {
                                                        SharedPrefs.putBoolean(String.valueOf(patchRes.getOperation()), true);
                                                    }
                                                    break;
                                                } else if (state == 4) {
                                                    AppLog.d(TAG, "Patch Task Cancel2");
                                                    break;
                                                }
                                                LockSupport.park();
                                            }
                                        }
                                        break;
                                    }
                                    // Paused: park until resumeTasks or stop unparks, then check
                                    // again without taking a patch. Stopped: leave this
                                    // operation's loop.
                                    if (state == 3) {
                                        AppLog.d(TAG, "Patch Task Pause");
                                        LockSupport.park();
                                        continue;
                                    } else if (state == 4) {
                                        AppLog.d(TAG, "Patch Task Cancel1");
                                        break;
                                    }
                                    // All slots busy: wait for a finishing task's onSuccess to
                                    // free one. For example, with maxThreadNum 1 the second patch
                                    // is taken only after the first download succeeds.
                                    if (patchTasks.size() >= maxThreadNum) {
                                        LockSupport.park();
                                        AppLog.d(TAG, "park Patch Thread");
                                        continue;
                                    }
                                    PatchBean patchBean = it.next();
                                    // Removing the patch from the shared list means a later run of
                                    // this loop does not hand it out again.
                                    it.remove();
                                    File file = new File(patchBean.getSavePath());
                                    // A file whose length differs from the expected size is
                                    // downloaded. An equal length counts as already present, with
                                    // no hash check.
                                    if (patchBean.getFileSize() != file.length()) {
                                        String resUrl = patchBean.getUrl();

                                        File savePath = new File(patchBean.getSavePath());

                                        String localPath = savePath.getParent();

                                        String apkName = fileNameOf(patchBean.getSavePath());

                                        // Each patch task's listener carries the patch operation,
                                        // so its onSuccess takes the patch branch rather than
                                        // starting extraction.
                                        DownloadTask task = manager.createTask(patchBean.getFileMd5(), resUrl, localPath, apkName, patchBean.getFileMd5(), patchBean.getFileSize());
                                        if (patchBean instanceof WyTxPatchBean) {
                                            WyTxPatchBean txPatchBean = (WyTxPatchBean) patchBean;
                                            // Big patches get a BigPatchSource post-processor and
                                            // no Wi-Fi restriction; small ones and other bean
                                            // types are Wi-Fi only.
                                            if (txPatchBean.isBig()) {
                                                task.setPostProcessor(new BigPatchSource(txPatchBean));
                                            } else {
                                                task.setWifiOnly(true);
                                            }
                                        } else {
                                            task.setWifiOnly(true);
                                        }

                                        Bundle extras = new Bundle();
                                        extras.putInt("operation_type", patchRes.getOperation());
                                        task.setExtras(extras);

                                        task.cancel();
                                        task.addListener(new FileTaskListener(resUrl, savePath.getAbsolutePath(), patchBean.getFileMd5(), patchRes.getOperation()));

                                        // Put into patchTasks before start, so the slot count
                                        // covers it even if it finishes quickly.
                                        patchTasks.put(resUrl, task);
                                        task.start();

                                        AppLog.d(TAG, "singleOrMultiThreadTask mMaxThreadNum: " + maxThreadNum + " resUrl: " + resUrl);
                                    } else {
                                        // Operation 1002 beans are cast to WyTxPatchBean. An
                                        // already present big patch is split into its small
                                        // patches by the provider's PatchLoader. A failure there
                                        // leaves this operation's loop without waiting for the
                                        // count.
                                        if (patchRes.getOperation() == 1002) {
                                            WyTxPatchBean txPatchBean = (WyTxPatchBean) patchBean;
                                            if (txPatchBean.isBig()) {
                                                PatchLoader patchLoader = (PatchLoader) patchStrategy.getProvider(1002);
                                                if (!patchLoader.writeSmallPatches(txPatchBean.getSavePath(), txPatchBean.getSmallPatchNameList())) {
                                                    AppLog.d(TAG, "网易天下big patch解压失败");
                                                    break;
                                                }
                                            }
                                        }
                                        AppLog.d(TAG, "Current Task Total: " + taskCount.get());
                                        // Patches already on disk count toward progress at once,
                                        // as downloaded ones do through onMilestone.
                                        useSize.addAndGet(patchBean.getFileSize());
                                        taskCount.decrementAndGet();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reported only when no task has failed since the last resume and the downloader is
            // not stopped.
            if (!failed.get() && state != 4) {
                if (mainTask != null) {
                    int openTimes = YiKeProperties.getInt("micro_launch_count");
                    // Duration is sent in whole minutes, so 150,000 ms gives 2. Speed comes from
                    // getAverageSpeedKbps, and a stored launch count of 0 is sent as 1.
                    EventTrack.event("download_completed", ReportBundles.timeSpeedCountBundle(
                            (int) (mainTask.getDurationMs() / 1000 / 60),
                            getAverageSpeedKbps(),
                            openTimes == 0 ? 1 : openTimes));
                }
                if (listener != null) {
                    // State 7 reaches the listener when the patch phase ends without a failure or
                    // stop, before extraction begins.
                    listener.onStateChanged(7);
                }
            }
        }

        boolean decompressSuc = false;
        File file = new File(noticePath);
        if (file.exists()) {
            // Needs 1.3 times the archive size; for example, a 1,000,000-byte zip needs 1,300,000
            // bytes free.
            long needSize = (long) (file.length() * 1.3);
            // checkStorageSpace returns true when space is short, after reporting the failure
            // itself, so only a false result goes on to extract. A missing archive skips both and
            // ends without decompressSuc.
            boolean isSufficient = checkStorageSpace(tookEffect, needSize);
            if (isSufficient) {
                AppLog.d(TAG, "Decompress the resources and pre judge that the space is insufficient");
            } else {
                try (ZipFile zipFile = new ZipFile(file)) {
                    // First pass collects ABI directory names from entries under lib. In
                    // "lib/arm64-v8a/libgame.so" the first '/' is at 3 and the last at 13, giving
                    // "arm64-v8a"; an entry with a single '/' adds nothing.
                    Set<String> supportedABIs = new HashSet<>();
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    ZipEntry zipEntry;
                    while (entries.hasMoreElements()) {
                        zipEntry = entries.nextElement();
                        if (!TextUtils.isEmpty(zipEntry.getName())) {
                            if (zipEntry.getName().startsWith("lib")) {
                                int firstIndex = zipEntry.getName().indexOf('/');
                                int secondIndex = zipEntry.getName().lastIndexOf('/');
                                if (firstIndex != -1 && secondIndex != -1 && firstIndex != secondIndex) {
                                    supportedABIs.add(zipEntry.getName().substring(firstIndex + 1, secondIndex));
                                }
                            }
                        }
                    }
                    final String localABI = SystemUtils.getAbi();
                    String supportedABI;
                    if (supportedABIs.size() == 0) {
                        supportedABI = localABI;
                        AppLog.d(TAG, "No Lib");
                    } else {
                        // The device ABI wins when the archive has it; otherwise an arbitrary one
                        // is taken from the set, since HashSet iteration has no defined order.
                        // With no lib entries the device ABI is used and simply matches nothing.
                        supportedABI = supportedABIs.contains(localABI) ? localABI : supportedABIs.iterator().next();
                    }
                    AppLog.d(TAG, "abi=" + supportedABI);
                    // Second pass extracts; entries that are neither an assets APK nor a .so for
                    // the chosen ABI are skipped.
                    entries = zipFile.entries();
                    String so;
                    boolean hasAssetsApk = false;
                    boolean soNameLost = false;
                    while (entries.hasMoreElements()) {
                        zipEntry = entries.nextElement();
                        AppLog.d(TAG, "zipEntry=" + zipEntry.getName());
                        if (!TextUtils.isEmpty(zipEntry.getName())) {
                            // An entry whose name contains "assets" and ends in ".apk" is written
                            // under the fixed name assets_ext.apk.
                            if (zipEntry.getName().contains("assets") && zipEntry.getName().endsWith(".apk")) {
                                InputStream inp = zipFile.getInputStream(zipEntry);
                                String path;
                                if (!TextUtils.isEmpty(assetsPathOverride)) {
                                    path = assetsPathOverride;
                                } else {
                                    final File base = context.getFilesDir();
                                    File assets = new File(base.getParentFile(), "yike/app_assets");
                                    path = assets.getAbsolutePath();
                                }
                                extractAsset(inp, path, "", "assets_ext.apk");
                                hasAssetsApk = true;
                            } else if (zipEntry.getName().contains(supportedABI) && zipEntry.getName().endsWith(".so")) {
                                so = fileNameOf(zipEntry.getName());
                                if (TextUtils.isEmpty(so)) {
                                    AppLog.d(TAG, "Lost so name, Fatal error, which will cause decompression failure");
                                    soNameLost = true;
                                    break;
                                } else {
                                    extractLib(context, zipFile.getInputStream(zipEntry), so);
                                }
                            }
                        }
                    }
                    // Success needs an assets APK and no empty library name. Then the md5 flag
                    // that isLocalGameReady checks is set and the zip is deleted, so a later call
                    // finds no file and skips extraction.
                    if (hasAssetsApk && !soNameLost) {
                        SharedPrefs.putBoolean(mainResMd5, true);
                        boolean ret = new File(noticePath).delete();
                        decompressSuc = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an IO error the space check runs again in its 1007 mode, so a shortage is
                    // reported as such; with enough space the error is reported as 1009.
                    if (!checkStorageSpace(true, needSize) && listener != null) {
                        listener.onFailed(1009, "Resource Exception");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailed(1009, "Resource Exception");
                    }
                }
            }
        }
        // Even after extraction, onFinished needs isLocalGameReady, so a missing patch flag turns
        // success into 1009. A stopped downloader reports nothing.
        if (decompressSuc) {
            AppLog.d(TAG, "postNotice");
            if (state != 4) {
                if (listener != null) {
                    if (isLocalGameReady(context)) {
                        Bundle bundle = new Bundle();
                        listener.onFinished(bundle);
                    } else {
                        listener.onFailed(1009, "Resource Exception");
                    }
                }
                // Then the same cleanup as release(): speed adjustment stops and patchMap is
                // emptied.
                if (adjuster != null) {
                    adjuster.stopAdjustAndNotify();
                }
                AppLog.d(TAG, "ResDownloader release");
                if (adjuster != null) {
                    adjuster.stopAdjust();
                }
                if (patchMap != null) {
                    patchMap.clear();
                }
            }
        }
        AppLog.d(TAG, "End decompressing");
    }

    /**
     * Returns true when storage is short, after telling the listener. With ignoreLocalCache true
     * it sends 1007 with the formatted size (or "2GB" when formatting gives an empty string) and
     * an unzip_fail event. Otherwise it sends 1008 with a JSON object of available and needed
     * sizes. A null storageInfo returns false, so extraction is still tried.
     */
    public final boolean checkStorageSpace(boolean ignoreLocalCache, long needSize) {
        AppLog.d(TAG, "Decompress needSize: " + needSize);
        long[] storageInfo = SystemUtils.getStorageInfo();
        AppLog.d(TAG, "storageInfo: " + Arrays.toString(storageInfo));
        if (storageInfo == null) {
            return false;
        } else if (storageInfo[1] < needSize) {
            if (ignoreLocalCache) {
                String needSizeStr = FileUtil.formatFileSize(needSize);
                if (TextUtils.isEmpty(needSizeStr)) {
                    needSizeStr = "2GB";
                }
                listener.onFailed(1007, needSizeStr);
                EventTrack.event("unzip_fail");
            } else {
                try {
                    JSONObject object = new JSONObject();
                    object.put("availableSize", FileUtil.formatFileSize(storageInfo[1]));
                    object.put("needSize", FileUtil.formatFileSize(needSize));
                    listener.onFailed(1008, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends one task's average speed and its duration in whole minutes, for example 150,000 ms as
     * 2.
     */
    public final void trackEvent(String event, DownloadTask task) {
        EventTrack.event(event, ReportBundles.speedTimeBundle(
                task.getAverageSpeedKbps(), (int) (task.getDurationMs() / 1000 / 60)));
    }

    /**
     * Schedules autoDownloadTask on the main executor. immediately cancels the periodic check and
     * runs with no delay. Otherwise auto download must be enabled, the natural-time gate passed
     * and the config type non-zero, and the delay is waitSec seconds: 5 gives 5000 ms, a negative
     * value 0.
     */
    public final void scheduleDownload(boolean immediately) {
        int waitSec = 0;
        if (immediately) {
            AppLog.d(TAG, "Download Now");
            stopPeriodicTask();
        } else {
            if (autoDisabled) {
                AppLog.d(TAG, "Disable Automatic Download");
                return;
            }
            DownloadInfo.AutoDownload autoDownload = getAutoDownloadConfig();
            // Manual downloads and a naturalMin of 0 skip this gate. Otherwise both the
            // elapsed-realtime and the wall-clock spans since start must reach naturalMin minutes
            // (30 gives 1,800,000 ms), and a zero start value skips its own check. Too early
            // restarts the periodic task and returns.
            if (autoDownload != null && autoDownload.getNaturalMin() != 0 && !manualDownload) {
                final int naturalMin = autoDownload.getNaturalMin();
                AppLog.d(TAG, "naturalMin: " + naturalMin + " minute");
                final long currentElapsedRealtimeMs = SystemClock.elapsedRealtime();
                final long currentTimeMillis = System.currentTimeMillis();
                final long duration = naturalMin * 60 * 1000L;
                if (startElapsedMs != 0 && currentElapsedRealtimeMs - startElapsedMs < duration) {
                    AppLog.d(TAG, "Non conformance ElapsedRealtime ");
                    startPeriodicTask();
                    return;
                }
                if (startTimeMs != 0 && currentTimeMillis - startTimeMs < duration) {
                    AppLog.d(TAG, "Non conformance CurrentTimeMillis ");
                    startPeriodicTask();
                    return;
                }
                stopPeriodicTask();
            }
            if (autoDownload == null || autoDownload.getType() == 0) {
                AppLog.d(TAG, "NetConfig Disable Automatic Download");
                return;
            }
            waitSec = autoDownload.getWaitSec();
            waitSec = Math.max(0, waitSec * 1000);
            AppLog.d(TAG, "Download daley : " + waitSec);
        }
        // Cancelling first leaves at most one pending run, so repeated calls restart the delay
        // instead of queueing runs.
        AppExecutors.getMainExecutor().cancel(autoDownloadTask);
        AppExecutors.getMainExecutor().executeDelayed(autoDownloadTask, waitSec);
    }

    @Override
    public int getAverageSpeedKbps() {
        // In patch mode only the first task in the map's iteration order is sampled. An empty map
        // gives 0 without falling back to the main task.
        if (patchTasks != null) {
            Iterator<DownloadTask> it = patchTasks.values().iterator();
            if (it.hasNext()) {
                DownloadTask task = it.next();
                if (task != null) {
                    int averageSpeedKbps = task.getAverageSpeedKbps();
                    AppLog.d(TAG, "patch average speed: " + averageSpeedKbps + "kbps");
                    return averageSpeedKbps;
                }
            }
        } else if (mainTask != null) {
            int averageSpeedKbps = mainTask.getAverageSpeedKbps();
            AppLog.d(TAG, "main average speed: " + averageSpeedKbps + "kbps");
            return averageSpeedKbps;
        }
        return 0;
    }

    @Override
    public int getRealSpeedKbps() {
        // Same choice of task as getAverageSpeedKbps; a task that is not running gives 0.
        if (patchTasks != null) {
            Iterator<DownloadTask> it = patchTasks.values().iterator();
            if (it.hasNext()) {
                DownloadTask downloadTask = it.next();
                if (downloadTask != null) {
                    if (downloadTask.isRunning()) {
                        int realSpeedKbps = downloadTask.getRealSpeedKbps();
                        AppLog.d(TAG, "patch real speed: " + realSpeedKbps + "kbps");
                        return realSpeedKbps;
                    }
                }
            }
        } else if (mainTask != null) {
            if (mainTask.isRunning()) {
                int realSpeedKbps = mainTask.getRealSpeedKbps();
                AppLog.d(TAG, "main real speed: " + realSpeedKbps + "kbps");
                return realSpeedKbps;
            }
        }
        return 0;
    }

    @Override
    public long getTotalSize() {
        return totalSize.get();
    }

    @Override
    public long getCurrentSize() {
        return useSize.get();
    }

    @Override
    public void onResume() {
        AppLog.d(TAG, "onActivityOnResume");
        // When YiKeUtil.isGoClear is set, the next resume clears it and runs extraction of the
        // main archive again, skipping the patch phase because forceCheckSpace is true.
        if (YiKeUtil.isGoClear && mainTask != null) {
            YiKeUtil.isGoClear = false;
            startDecompressAsync(mainTask.getSavePath(), mainTask.getApkName(), false, true);
        }
    }

    @Override
    public boolean isDownloading() {
        AppLog.d(TAG, "ResDownloader isDownloading: " + (state == 1));
        return state == 1;
    }

    @Override
    public DownloadAdjuster.SpeedAdjustListener createTaskListener() {
        return new NoticeListener();
    }

    @Override
    public NetworkMonitor.ConnectChangeListener createNetworkListener() {
        return new NetworkListener();
    }

    /**
     * Integer percent over all bytes: 250 MB of 1,000 MB gives 25; a zero total gives 0.
     */
    public int getProgress() {
        if (totalSize.get() == 0L) {
            return 0;
        }
        return (int) (useSize.get() * 100L / totalSize.get());
    }

    /**
     * Marks the downloader paused (3) and pauses the patch tasks if the patch phase has begun,
     * else the main task; the patch loop sees state 3 on its next check and parks. Sends
     * download_pause with reason 1, percent, minutes and speed.
     */
    public final void pauseTasks() {
        state = 3;
        if (patchTasks != null) {
            for (DownloadTask task : patchTasks.values()) {
                if (task != null) {
                    task.pause();
                }
            }
        } else if (mainTask != null) {
            mainTask.pause();
        }
        if (adjuster != null) {
            adjuster.adjusting = false;
        }
        EventTrack.event("download_pause",
                ReportBundles.reasonPercentBundle(
                        1,
                        getProgress(),
                        (int) (getElapsedMs() / 1000L / 60L),
                        getAverageSpeedKbps()));
    }

    /**
     * Before the first run it schedules autoDownloadTask at once and leaves state alone. In patch
     * mode it restarts the tasks that are not running and unparks the loop; otherwise it restarts
     * the main task. Clearing failed lets a new failure be reported again.
     */
    public final void resumeTasks() {
        if (!started) {
            scheduleDownload(true);
        } else if (patchTasks != null) {
            state = 1;
            for (DownloadTask task : patchTasks.values()) {
                if (task != null) {
                    if (!task.isRunning()) {
                        task.start();
                    }
                }
            }
            // Wakes the loop parked in state 3 so it re-reads the now active state.
            LockSupport.unpark(patchThread);
        } else if (mainTask != null) {
            // Also while a stopped run still ends (isRunning()): start() takes
            // back the pause that run has not reached yet and starts no second run.
            state = 1;
            mainTask.start();
        }
        if (adjuster != null) {
            adjuster.adjusting = true;
        }
        failed.set(false);
        EventTrack.event("download_resume");
    }

    @Override
    public void onRequestDownNowComplete() {
        AppExecutors.getMainExecutor().cancel(autoDownloadTask);
        stop();
        Bundle bundle = new Bundle();
        listener.onFinished(bundle);
    }

    @Override
    public void pause() {
        AppLog.d(TAG, "pause");
        speedEstimator.manualPause();
        pauseTasks();
    }

    @Override
    public void resume() {
        // The first resume stores the manual_download flag once.
        if (!requested) {
            requested = true;
            SharedPrefs.putBoolean("manual_download", true);
        }
        AppLog.d(TAG, "resume");
        speedEstimator.manualStart();
        resumeTasks();
    }

    @Override
    public void release() {
        AppLog.d(TAG, "ResDownloader release");
        if (adjuster != null) {
            adjuster.stopAdjust();
        }
        if (patchMap != null) {
            patchMap.clear();
        }
    }

    @Override
    public void start() {
        scheduleDownload(false);
    }

    @Override
    public void stop() {
        AppLog.d(TAG, "ResDownloader stop");
        state = 4;
        if (patchTasks != null) {
            for (DownloadTask task : patchTasks.values()) {
                if (task != null) {
                    task.pause();
                }
            }
            patchTasks.clear();
            LockSupport.unpark(patchThread);
        } else if (mainTask != null) {
            mainTask.pause();
        }
    }

    /**
     * Only onRttReport has an effect, forwarding the bundle to listener.onSpeedUpdate.
     */
    public class NoticeListener implements DownloadAdjuster.SpeedAdjustListener {
        @Override
        public void onSpeedAdjusted() {
            if (listener != null) {
            }
        }

        @Override
        public void onAdjustStopped() {

        }
        @Override
        public void onRttReport(Bundle bundle) {
            if (listener != null) {
                listener.onSpeedUpdate(bundle);
            }
        }
    }

    /**
     * The mobile flag is updated before shouldDownload is asked, so the decision uses the new
     * network. Only downloading or paused downloaders react.
     */
    public class NetworkListener implements NetworkMonitor.ConnectChangeListener {
        @Override
        public void onConnectChange(int connectType) {
            AppLog.d(TAG, "NetworkObserver: netType=" + connectType);
            // 2: mobile, 0: no network
            speedEstimator.setMobileNetNow(connectType == 2);
            // A lost network (0), or a downloader that is idle or stopped, changes nothing here.
            // Otherwise the estimator chooses between resuming and pausing, and the listener hears
            // which.
            if (connectType != 0 && isActiveState(ResDownloader.this)) {
                if (speedEstimator.shouldDownload()) {
                    AppLog.d(TAG, "NetworkObserver: START");
                    resumeTasks();
                    if (listener != null) {
                        listener.onResumed();
                    }
                } else {
                    AppLog.d(TAG, "NetworkObserver: PAUSE");
                    pauseTasks();
                    if (listener != null) {
                        listener.onPaused();
                    }
                }
            }
        }
    }

    /**
     * One per download task. It turns the task's callbacks into shared progress, failure handling
     * and, on success, either extraction of the main archive or release of a patch slot. operation
     * is 1000 for the main archive and the patch operation code otherwise.
     */
    public class FileTaskListener implements DownloadTask.DownloadListener {
        public final String url;
        public final String localPath;
        public final String md5;
        public final int operation;
        /**
         * lastProgress is the last percentage sent; lastBytes is this task's byte count already
         * added to useSize.
         */
        public float lastProgress;
        public long lastBytes;

        public FileTaskListener(String url, String localPath, String md5, int operation) {
            this.url = url;
            this.localPath = localPath;
            this.md5 = md5;
            this.operation = operation;
        }

        @Override
        public void onProgress(int progress, long bytes) {
            // Forwards raw per-task progress without touching useSize.
            listener.onDownloadInfo(progress, bytes);
        }

        @Override
        public void onMilestone(int milestone, long bytes) {
            AppLog.d(TAG, "mOperation: " + operation + " mTotalSize=" + totalSize + " mUseSize=" + useSize);
            if (FastClickUtils.antiShake() &&
                    listener != null && totalSize.get() != 0) {
                final long incBytes = bytes - lastBytes;
                lastBytes = bytes;
                float used = useSize.addAndGet(incBytes);
                float rawProgress = (used * 100f) / totalSize.get();
                // Rounded to two decimals and capped at 100: 1,234 of 10,000 bytes gives 12.34.
                float progress = Math.round(rawProgress * 100f) / 100f;
                progress = progress > 100f ? 100f : progress;
                AppLog.d(TAG, "mOperation: " + operation + " mTotalSize=" + totalSize + " mUseSize=" + useSize + " progress=" + rawProgress);
                if (lastProgress != progress) {
                    // Milestone events use getProgress's whole percent. Each band has its own bit
                    // (1, 16, 256, 4096), so each event is sent once per downloader and at most
                    // one per call. A jump across a band, such as 15 to 45, never sends the twenty
                    // event.
                    int downloadProgress = getProgress();
                    if ((progressMilestones & 1) == 0 && downloadProgress >= 20 && downloadProgress < 40) {
                        progressMilestones |= 1;
                        // The event samples the main task before the patch phase and the first
                        // patch task after it.
                        ConcurrentHashMap<String, DownloadTask> patchTasks = ResDownloader.this.patchTasks;
                        if (patchTasks == null) {
                            if (mainTask != null) {
                                trackEvent("download_twenty", mainTask);
                            }
                        } else {
                            for (DownloadTask task : patchTasks.values()) {
                                if (task != null) {
                                    trackEvent("download_twenty", task);
                                    break;
                                }
                            }
                        }
                    } else if ((progressMilestones & 16) == 0 && downloadProgress >= 40 && downloadProgress < 60) {
                        progressMilestones |= 16;
                        ConcurrentHashMap<String, DownloadTask> patchTasks = ResDownloader.this.patchTasks;
                        if (patchTasks == null) {
                            if (mainTask != null) {
                                trackEvent("download_forty", mainTask);
                            }
                        } else {
                            for (DownloadTask task : patchTasks.values()) {
                                if (task != null) {
                                    trackEvent("download_forty", task);
                                    break;
                                }
                            }
                        }
                    } else if ((progressMilestones & 256) == 0 && downloadProgress >= 60 && downloadProgress < 80) {
                        progressMilestones |= 256;
                        ConcurrentHashMap<String, DownloadTask> patchTasks = ResDownloader.this.patchTasks;
                        if (patchTasks == null) {
                            if (mainTask != null) {
                                trackEvent("download_sixty", mainTask);
                            }
                        } else {
                            for (DownloadTask task : patchTasks.values()) {
                                if (task != null) {
                                    trackEvent("download_sixty", task);
                                    break;
                                }
                            }
                        }
                    } else if ((progressMilestones & 4096) == 0 && downloadProgress >= 80 && downloadProgress < 100) {
                        progressMilestones |= 4096;
                        ConcurrentHashMap<String, DownloadTask> patchTasks = ResDownloader.this.patchTasks;
                        if (patchTasks == null) {
                            if (mainTask != null) {
                                trackEvent("download_eighty", mainTask);
                            }
                        } else {
                            for (DownloadTask task : patchTasks.values()) {
                                if (task != null) {
                                    trackEvent("download_eighty", task);
                                    break;
                                }
                            }
                        }
                    }
                    // Sent only when the rounded value changed.
                    listener.onProgress(progress);
                    lastProgress = progress;
                }
            } else if (milestone == 100) {
                final long incBytes = bytes - lastBytes;
                lastBytes = bytes;
                useSize.addAndGet(incBytes);
            }
        }

        @Override
        public void onFailed(int errCode, String err) {
            if (failed.compareAndSet(false, true)) {
                stop();
                if (listener != null) {
                    listener.onFailed(errCode, err);
                }
                Bundle bundle;
                String event;
                if (1005 == errCode || 1006 == errCode) {
                    bundle = ReportBundles.reasonBundle(errCode);
                    event = "download_start_fail";
                } else {
                    bundle = ReportBundles.reasonBundle(errCode);
                    event = "download_fail";
                }
                EventTrack.event(event, bundle);
                EventTrack.event("app_error", ReportBundles.reasonBundle(203));
            }
        }

        @Override
        public void onPaused() {
            if (listener != null) {
                listener.onPaused();
            }
        }

        @Override
        public void onStart() {
            // download_start_success is sent only for the main archive's URL.
            if (url.equalsIgnoreCase(mainTask.getUrl())) {
                EventTrack.event("download_start_success");
            }
            // The task's run reports its start as it reports its pause (both on the main
            // executor, in the order the runs end and begin), so a resume whose run begins after
            // a stopped run's onPaused is seen after that onPaused.
            if (listener != null) {
                listener.onResumed();
            }
        }

        @Override
        public void onSuccess() {
            AppLog.d(TAG, "onSuccess " + localPath + " " + md5 + " " + operation);
            if (operation == 1000) {
                startDecompressAsync(localPath, md5, true, false);
            } else {
                if (taskCount != null) {
                    taskCount.decrementAndGet();
                }
                if (patchTasks != null) {
                    patchTasks.remove(url);
                    if (state == 1) {
                        LockSupport.unpark(patchThread);
                        AppLog.d(TAG, "unpark Patch Thread: " + taskCount.get());
                    }
                }
            }
        }
    }

    /**
     * Attached as post-processor to a big WyTxPatchBean download; it holds that bean and the
     * owning downloader.
     */
    public class BigPatchSource implements DownloadStateListener {
        public final ResDownloader owner = ResDownloader.this;
        public final WyTxPatchBean patchBean;

        public BigPatchSource(WyTxPatchBean patchBean) {
            this.patchBean = patchBean;
        }
    }
}
