/*
 * Downloads one URL into a file on a network I/O thread, resuming from the bytes already on disk
 * with an HTTP Range request and keeping eTag, content length and completion in a database record
 * looked up by URL. start() claims the running flag, creates the target directory, opens the DAO
 * and calls runDownload(). runDownload() checks whether the file is already complete, checks the
 * response against the stored eTag and free storage, streams the body into a RandomAccessFile, and
 * can verify an MD5 before it marks the record finished and runs the post-processing step. Every
 * listener callback is posted to the main executor. Failures either report an error code to
 * listeners or repost startTask with a delay through scheduleRetry.
 */
package com.telderex.micro.download;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telderex.base.YiKeApp;
import com.telderex.db.DbManager;
import com.telderex.micro.patch.PatchLoader;
import com.telderex.micro.dao.DownloadDao;
import com.telderex.micro.dao.DownloadDaoImpl;
import com.telderex.micro.dao.DownloadRecord;
import com.telderex.utils.SharedPrefs;
import com.telderex.utils.SystemUtils;

import app.util.AppExecutors;
import app.util.AppLog;
import app.util.FileUtil;
import app.util.NumberParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ConnectionPool;

public class FileDownloader implements DownloadTask {

    private static final String TAG = "DownloaderImpl";

    /**
     * Each read from the response stream takes at most 1024 bytes, so pause, speed and progress
     * are checked once per chunk of this size.
     */
    private static final int BUFFER_SIZE = 1024;
    /**
     * Extra free space, in MiB, that the storage check demands beyond the download itself.
     */
    private static final int DISK_SPACE_BUFFER_MB = 200;
    private static final int MILLIS_PER_SECOND = 1000;

    public String id;
    public String dir;
    /**
     * Counts only retries taken through retryOrFail after unsuccessful HTTP responses. Retries for
     * a changed eTag or an IOException are not counted.
     */
    public int retryCount;
    public String url;
    public String md5;
    public String savePath;
    public DownloadSpeedMeter speedTracker;
    /**
     * Set through setWifiOnly. When true, isCompleted compares the file's MD5 with md5, and a
     * finished transfer must match md5 before the record is marked finished.
     */
    public boolean verifyMd5;
    /**
     * Length of the bytes already on disk plus the current response body. getTotalBytes returns
     * it.
     */
    public long totalLength;
    public List<DownloadListener> listeners = new ArrayList<>();
    /**
     * start() sets it with compareAndSet so only one run proceeds at a time. The finally block of
     * runDownload clears it on every exit.
     */
    public AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Stays at -1 until start() raises it to 0, holds the last whole percent reported, and is 100
     * once done. scheduleRetry does nothing at 100.
     */
    public int progress = -1;
    public long downloadedBytes;
    public DownloadDao dbStore;
    /**
     * Written by pause() on another thread and read once per chunk in the download loop, hence
     * volatile.
     */
    public volatile boolean paused;
    /**
     * Wall-clock milliseconds of the last progress or milestone notification. While it is 0,
     * repeated percents send no progress callback.
     */
    public long lastProgressTime;
    public Bundle extras;
    public int maxRetries = 3;
    public DownloadStateListener afterDownloadAction;
    /**
     * The same Runnable instance is passed to executeDelayed for retries, so pause() can cancel a
     * pending retry by reference.
     */
    public Runnable startTask = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };
    /**
     * Updated for every chunk before the pause check. getAverageSpeedKbps divides it by the stored
     * duration.
     */
    public long bytesWritten;
    /**
     * When non-zero and equal to the length of the file on disk, runDownload treats the file as
     * complete without sending a request.
     */
    public long knownLength;
    /**
     * runDownload calls throttle on it for every chunk read, so it is expected to be assigned
     * before a download reaches the read loop.
     */
    public RateLimiter rateCounter;

    /**
     * One client shared by all instances, created on the first buildHttpClient call and reused
     * afterwards.
     */
    public static OkHttpClient httpClient;

    /**
     * Create a downloader instance.
     */
    public FileDownloader(String id, String url, String dir, String fileName, String apkMd5) {
        AppLog.d(TAG, "id=" + id + ", url=" + url + ", dir=" + dir + ", fileName=" + fileName +
                ", md5=" + apkMd5);

        this.id = id;
        this.url = url;
        this.dir = dir;
        // For example, dir "/data/d" and fileName "a.apk" give "/data/d/a.apk". A path stored in
        // the database record takes precedence over this one.
        this.savePath = dir + "/" + fileName;
        this.md5 = apkMd5;
        this.speedTracker = new DownloadSpeedMeter();
    }

    /**
     * Returns the cached client. On the first call it builds one with 6000 ms connect and read
     * timeouts and a host name verifier that delegates to the platform default verifier.
     */
    public static OkHttpClient buildHttpClient() {
        if (httpClient == null) {
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            };

            // A pool that keeps no idle connections and evicts after 1 ms, so each request opens a
            // new connection.
            ConnectionPool connectionPool = new ConnectionPool(0, 1L, TimeUnit.MILLISECONDS);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectionPool(connectionPool)
                    .hostnameVerifier(hostnameVerifier)
                    .readTimeout(6000L, TimeUnit.MILLISECONDS)
                    .connectTimeout(6000L, TimeUnit.MILLISECONDS)
                    .build();

            // Any exception from setting up the TLS context is only printed. The client built
            // above is cached either way.
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1");
                sslContext.init(null, trustManagers, new SecureRandom());
                // Builds a derived client with this SSL context; the result is not kept.
                client.newBuilder()
                        .sslSocketFactory(sslContext.getSocketFactory(),
                                (X509TrustManager) trustManagers [0])
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            httpClient = client;
        }

        return httpClient;
    }

    /**
     * A single trust manager whose server check looks up the platform default X509TrustManager on
     * each call and delegates to it.
     */
    public static TrustManager [] trustManagers = new TrustManager[] {
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                    // Client certificate checks are not supported and throw if called.
                    throw new IllegalStateException("Should never be called");
                }

                @Override
                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
                        throws CertificateException {
                    // Delegate to the platform's default trust manager.
                    try {
                        TrustManagerFactory factory =
                                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        factory.init((KeyStore) null);
                        // The first X509TrustManager from the default factory decides. Its
                        // exception, if any, propagates to the caller.
                        for (TrustManager manager : factory.getTrustManagers()) {
                            if (manager instanceof X509TrustManager) {
                                ((X509TrustManager) manager).checkServerTrusted(chain, authType);
                                return;
                            }
                        }
                    } catch (NoSuchAlgorithmException | KeyStoreException e) {
                        throw new CertificateException(e);
                    }
                    // Reached only when the default factory offers no X509TrustManager, so the
                    // chain is rejected.
                    throw new CertificateException("No default X509TrustManager");
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }
    };

    @Override
    public long getDurationMs() {
        // A total of 0 is read as not loaded yet. The value is then read from shared preferences
        // under "download_take_ms" through parseLongOrZero and kept in the tracker.
        if (speedTracker.totalTakeMs == 0) {
            String takeMs = SharedPrefs.get("download_take_ms");
            speedTracker.totalTakeMs = NumberParser.parseLongOrZero(takeMs);
        }
        return speedTracker.totalTakeMs;
    }

    /**
     * Status 0 marks the periodic update inside the read loop, and -1 is sent after an
     * IOException. The listener list is read when the posted task runs on the main executor.
     */
    public final void notifyProgress(final int status, final long downloadedLength) {
        AppExecutors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onProgress(status, downloadedLength);
                }
            }
        });
    }

    /**
     * Codes raised in this class: 1001 MD5 mismatch, 1002 written length differs from the record's
     * content length, 1003 not enough storage, 1004 post action failed, 1005 zero-length body,
     * 1006 retries exhausted.
     */
    public final void notifyFailed(final int errCode, final String errMsg) {
        AppExecutors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onFailed(errCode, errMsg);
                }
            }
        });
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public void removeListener(DownloadListener l) {
        listeners.remove(l);
    }

    /**
     * The flag is stored in verifyMd5, which turns on the MD5 checks in isCompleted and at the end
     * of runDownload.
     */
    @Override
    public void setWifiOnly(boolean val) {
        this.verifyMd5 = val;
    }

    @Override
    public void setPostProcessor(DownloadStateListener postProcessor) {
        this.afterDownloadAction = postProcessor;
    }

    /**
     * Bits per millisecond equal kilobits per second: 1,000,000 bytes written over 8000 ms gives
     * 8,000,000 / 8000 = 1000. The zero check prevents a division by zero when no duration is
     * stored.
     */
    @Override
    public int getAverageSpeedKbps() {
        if (getDurationMs() == 0) return 0;
        // bytes * 8 == bits.
        return (int)((bytesWritten * 8) / getDurationMs());
    }

    /**
     * Sent once for each new whole percent, plus once at the start of a transfer and when a
     * complete file is found.
     */
    public final void notifyDownloading(final int percent, final long downloadedLength) {
        AppExecutors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onMilestone(percent, downloadedLength);
                }
            }
        });
    }

    @Override
    public void addListener(DownloadListener l) {
        listeners.add(l);
    }

    @Override
    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    @Override
    public long getTotalBytes() {
        return totalLength;
    }

    @Override
    public String getApkName() {
        // Returns the expected MD5 string passed to the constructor.
        return md5;
    }

    /**
     * Identity rests on the URL alone, to match hashCode, so two downloaders of the same URL into
     * different paths are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // An exact class comparison, so an instance of a subclass never equals a FileDownloader.
        if (o == null || FileDownloader.class != o.getClass()) {
            return false;
        }
        FileDownloader that = (FileDownloader) o;
        return url.equals(that.url);
    }

    @Override
    public boolean isRunning() {
        return running.get();
    }

    /**
     * With verifyMd5 set, it hashes the file at savePath and ignores the database. Otherwise it
     * needs a record with finished above 0 and an existing file at the record's path, or at
     * savePath when the record has none. It opens the DAO itself, so it also works before start().
     */
    @Override
    public boolean isCompleted() {
        if (verifyMd5) {
            String localMd5 = FileUtil.getFileMd5ByPath(savePath);
            return TextUtils.equals(localMd5, md5);
        }

        ensureDbStore();
        DownloadRecord bean = dbStore.findByUrl(url);
        String checkPath = savePath;
        if (bean != null && !TextUtils.isEmpty(bean.savePath)){
            checkPath = bean.savePath;
        }
        File file = new File(checkPath);
        AppLog.d(TAG, "isDownloadFinished, bean=" + bean + ", file[" + checkPath +
                "] is exist=" + file.exists());
        return bean != null && bean.finished > 0 && file.exists();
    }

    @Override
    public int getRealSpeedKbps() {
        // Reports 0 when idle rather than a stale tracker value.
        if (!running.get()) {
            return 0;
        }
        
        return speedTracker.speed;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        return Objects.hash(url);
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public void cancel() {
        // Only drops the listeners. A transfer in progress keeps running, and later notifications
        // reach nobody.
        listeners.clear();
    }

    @Override
    public String getSavePath() {
        return savePath;
    }

    @Override
    public int getStatus() {
        return progress;
    }

    /**
     * Runs on the network executor after start() has set running and opened dbStore. Every outcome
     * ends in completion, a failure callback, a pause or a rescheduled start.
     */
    public final void runDownload() {
        DownloadRecord record = dbStore.findByUrl(url);
        if (record == null) {
            record = new DownloadRecord();
            record.url = url;
            // newTask marks a record that has never been saved. The code below saves the
            // response's eTag and length into it and refuses to resume from leftover bytes.
            record.newTask = true;
            record.savePath = savePath;
        }
        AppLog.d(TAG, "downloadInBackground: DBBean=" + record);

        String path = savePath;
        if (!TextUtils.isEmpty(record.savePath)) {
            path = record.savePath;
        }
        File file = new File(path);
        AppLog.d(TAG, "downloadInBackground: mPath = " + path + ", mUrl=" + this.url);

        // The resume offset is the current file length, not the value stored in the record.
        long downloadLength = 0L;
        if (file.exists()) {
            downloadLength = FileUtil.getFileLength(path);
        }
        AppLog.d(TAG, id + " has downloadLength: " + downloadLength);
        // For example, knownLength 5,000,000 and a 5,000,000-byte file finish here without a
        // request. The record is fetched again because the one above may be a fresh unsaved
        // object.
        if ((knownLength != 0 && downloadLength == knownLength) || isCompleted()) {
            AppLog.d(TAG, "Resource has downloaded, do not need to download 1..");
            progress = 100;
            notifyDownloading(progress, downloadLength);
            DownloadRecord stored = dbStore.findByUrl(this.url);
            if (stored != null) {
                record = stored;
            }
            record.finished = 1;
            dbStore.saveAll(record);
            startPostProcess();
            running.set(false);
            return;
        }

        // A new task cannot prove that leftover bytes belong to this resource, so they are
        // deleted. A negative length reported by getFileLength is also reset to zero.
        if (downloadLength < 0
                || (record.newTask && downloadLength != 0)) {
            AppLog.d(TAG, "New download task and the file already exists, " +
                    "delete the file and start");
            file.delete();
            downloadLength = 0;
        }

        OkHttpClient httpClient = buildHttpClient();
        // An offset of 1024 sends "bytes=1024-", asking for everything from byte 1024 to the end.
        Request httpRequest = new Request.Builder().addHeader("RANGE",
                "bytes=" + downloadLength + "-").url(url).build();
        Response httpResponse = null;
        AppLog.d(TAG, "Request: " + httpRequest.toString());

        InputStream inputStream = null;
        RandomAccessFile accessFile = null;

        try {
            httpResponse = httpClient.newCall(httpRequest).execute();
            if (httpResponse != null) {
                AppLog.d(TAG, "response.success:" + httpResponse.isSuccessful()
                        + ", response header: " + httpResponse.headers());
                if (httpResponse.isSuccessful()) {
                    // 206 is Partial Content. Any other success code means the server sent the
                    // whole body, so the partial file is dropped and writing starts at offset 0.
                    if (downloadLength > 0 && httpResponse.code() != 206) {
                        file.delete();
                        downloadLength = 0;
                    }
                    ResponseBody responseBody = httpResponse.body();
                    String eTag = httpResponse.headers().get("eTag");
                    // This is the length of this response body, that is, the remaining bytes when
                    // the request resumes.
                    final long contentLength = responseBody != null ? responseBody.contentLength() : 0;
                    AppLog.d(TAG, "response eTag=" + eTag + ", length=" + contentLength
                            + ", DB.eTag=" + record.eTag);

                    if (contentLength == 0) {
                        notifyFailed(1005,
                                "http response file length is 0");
                        return;
                    }

                    if (record.newTask) {
                        record.eTag = eTag;
                        record.contentLength = contentLength;
                        dbStore.save(record);
                    } else {
                        // A different eTag means the server resource changed. The partial file is
                        // deleted, the new eTag is stored and start is rescheduled, and this does
                        // not count against retryCount.
                        if (eTag != null
                                && !eTag.equalsIgnoreCase(record.eTag)) {
                            file.delete();
                            record.eTag = eTag;
                            dbStore.saveAll(record);
                            AppLog.d(TAG, "Resource has changed, ReStart download..");
                            scheduleRetry();
                            return;
                        }
                        // A restart from zero refreshes the stored length and clears progress and
                        // the finished flag so stale values do not carry over.
                        if (downloadLength == 0) {
                            record.contentLength = contentLength;
                            record.progress = 0;
                            record.finished = 0;
                            dbStore.saveAll(record);
                            speedTracker.resetTotal();
                        } else if (downloadLength == record.contentLength) {
                            AppLog.d(TAG, "Resource has downloaded, do not need to download..");
                            progress = 100;
                            notifyDownloading(progress, downloadLength);
                            startPostProcess();
                            return;
                        }
                    }

                    // For example, 3,000 bytes on disk and a 7,000-byte body give 10,000.
                    totalLength = downloadLength + contentLength;
                    // With contentLength 7,000,000 and downloadLength 3,000,000 this is 7,000,000
                    // + 209,715,200 − 3,000,000 = 213,715,200 bytes, compared with storageInfo[1],
                    // the available space.
                    long contentLengthReset = contentLength + DISK_SPACE_BUFFER_MB * 1024 * 1024
                            - downloadLength;
                    long[] storageInfo = SystemUtils.getStorageInfo();
                    AppLog.d(TAG, "storageInfo=" + Arrays.toString(storageInfo));
                    if (storageInfo != null && storageInfo[1] < contentLengthReset) {
                        JSONObject errorInfo = new JSONObject();
                        try {
                            errorInfo.put("totalStorage", storageInfo[0]);
                            errorInfo.put("availableStorage", storageInfo[1]);
                            errorInfo.put("contentLength", contentLength);
                            errorInfo.put("downloadedLength", downloadLength);
                            errorInfo.put("needLength", contentLengthReset);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppLog.d(TAG, "Storage Failed: " + errorInfo);
                        notifyFailed(1003, errorInfo.toString());
                        running.set(false);
                        return;
                    }
                    // The MD5 is computed while streaming only when writing starts at zero,
                    // because bytes already on disk never pass through the digest. A resumed file
                    // is hashed in full afterwards.
                    MessageDigest md5Digest = verifyMd5 && downloadLength == 0
                            ? FileUtil.newMd5Digest() : null;
                    // This local shadows the field and uses the stored full length as the base for
                    // percentages and the final completeness check.
                    final long totalLength = record.contentLength;
                    inputStream = httpResponse.body().byteStream();
                    accessFile = new RandomAccessFile(file, "rw");
                    // Seeking to the resume offset puts the new bytes right after those already on
                    // disk.
                    accessFile.seek(downloadLength);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    long fetchLength = 0;
                    long fetchStartTime;
                    speedTracker.loadTotalTakeMs();
                    notifyStart();
                    // get download percent
                    int notifyPercent = (int)((downloadLength * 100) / totalLength);
                    notifyDownloading(notifyPercent, downloadLength);
                    AppLog.d(TAG, "start download from position: " + downloadLength);

                    while ((read = inputStream.read(buffer)) != -1) {
                        fetchLength += read;
                        final long writeLength = fetchLength + downloadLength;
                        bytesWritten = writeLength;

                        accessFile.write(buffer, 0, read);
                        if (md5Digest != null) {
                            md5Digest.update(buffer, 0, read);
                        }

                        fetchStartTime = SystemClock.elapsedRealtime();
                        speedTracker.recordBytes(fetchStartTime, read);
                        rateCounter.throttle(read);
                        // The check comes after the write, so the chunk just read is kept on disk,
                        // and the next start resumes from the file's length.
                        if (paused) {
                            notifyPaused();
                            running.set(false);
                            return;
                        }

                        this.downloadedBytes = writeLength;
                        // For example, 6,543 of 10,000 bytes gives 65.
                        int percent = (int)((writeLength * 100) / totalLength);
                        if (percent == progress) {
                            if (lastProgressTime != 0) {
                                long nowTime = System.currentTimeMillis() / MILLIS_PER_SECOND;
                                // Whole seconds are compared, so a last time of 10,999 ms and a
                                // current time of 11,001 ms count as one second apart and a
                                // progress update goes out after only 2 ms.
                                if (nowTime - lastProgressTime / MILLIS_PER_SECOND >= 1) {
                                    lastProgressTime = System.currentTimeMillis();
                                    notifyProgress(0, writeLength);
                                }
                            }
                            continue;
                        }

                        // A new percent updates the status, restarts the one-second timer and
                        // sends a milestone.
                        progress = percent;

                        lastProgressTime = System.currentTimeMillis();
                        AppLog.d(TAG, id + ", download progress: " + percent);
                        notifyDownloading(percent, writeLength);
                    }
                    AppLog.d(TAG, id + " download bytes this time: " + fetchLength + ", total bytes Length: " + totalLength);
                    // if the written length equals the total bytes, the download finished.
                    long finalWriteLength = downloadLength + fetchLength;
                    // Equality with the stored full length is the only condition for success. A
                    // short or overlong stream falls through to failure code 1002.
                    if (finalWriteLength == totalLength) {
                        if (verifyMd5) {
                            String localMd5 = downloadLength == 0
                                    ? FileUtil.digestToHex(md5Digest) : FileUtil.getFileMd5(file);
                            if (!TextUtils.equals(localMd5, md5)) {
                                AppLog.d(TAG, "FailText : URL: " + url + " Expected MD5: " + md5
                                        + " Actual MD5: " + localMd5);
                                notifyFailed(1001,
                                        "File MD5 verification failed");
                            } else {
                                AppLog.d(TAG, id + " download success");
                                progress = 100;
                                // The record is read again so the finished flag is written to the
                                // stored row.
                                record = dbStore.findByUrl(this.url);
                                record.finished = 1;
                                dbStore.saveAll(record);
                                startPostProcess();
                            }
                        } else {
                            AppLog.d(TAG, id + "download success");
                            progress = 100;
                            record = dbStore.findByUrl(this.url);
                            record.finished = 1;
                            dbStore.saveAll(record);
                            startPostProcess();
                        }
                    } else {
                        AppLog.d(TAG, "FailText : total download length = " + finalWriteLength
                                + ", contentLength = " + totalLength);
                        notifyFailed(
                                1002, "APK file MD5 verification failed");
                    }
                    running.set(false);
                } else {
                    // A non-success HTTP status goes through the counted retry path.
                    retryOrFail();
                }
            }
        } catch (IOException e) {
            // Listeners receive status -1, and a retry is scheduled unless a pause was requested.
            notifyProgress(-1, 0);
            AppLog.e(TAG, id + "IOException: " + e.getMessage());
            e.printStackTrace();
            if (!paused) {
                scheduleRetry();
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (accessFile != null) {
                    accessFile.close();
                }
                if (httpResponse != null) {
                    httpResponse.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on every exit, including the early returns, so a later start() can claim the
            // flag again.
            running.set(false);
        }
    }

    /**
     * Creates the shared DbManager at most once, using double-checked locking on its class, then
     * builds this downloader's DAO over its helper. Later calls are no-ops.
     */
    public final void ensureDbStore() {
        if (dbStore == null) {
            Context context = YiKeApp.sContext;
            if (DbManager.instance == null) {
                synchronized (DbManager.class) {
                    if (DbManager.instance == null) {
                        DbManager.instance = new DbManager(context);
                    }
                }
            }
            DbManager dbManager = DbManager.instance;
            dbStore = new DownloadDaoImpl(dbManager.dbHelper);
        }
    }

    /**
     * With no post action, success is posted at once. Otherwise the action must be a
     * ResDownloader.BigPatchSource, or the cast throws. Its small patches are written first, and
     * success is reported only if that write succeeds.
     */
    public final void startPostProcess() {
        if (afterDownloadAction == null) {
            AppExecutors.getMainExecutor().execute(new SuccessNotifier(this));
        } else {
            ResDownloader.BigPatchSource action = (ResDownloader.BigPatchSource) afterDownloadAction;
            PatchLoader patcher = (PatchLoader) action.owner.patchStrategy.getProvider(1002);
            boolean success = patcher.writeSmallPatches(action.patchBean.getSavePath(),
                    action.patchBean.getSmallPatchNameList());
            if (success) {
                AppExecutors.getMainExecutor().execute(new SuccessNotifier(this));
            } else {
                notifyFailed(1004, "Additional Action Fail");
            }
        }
    }

    /**
     * The flag stops the read loop after its current chunk, and cancelling startTask prevents a
     * pending retry from restarting the download. A read already blocked is not interrupted.
     */
    @Override
    public void pause() {
        AppLog.d(TAG, "pause");
        paused = true;
        AppExecutors.getMainExecutor().cancel(startTask);
    }

    public final void notifyStart() {
        AppExecutors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onStart();
                }
            }
        });
    }

    public final void notifyPaused() {
        AppExecutors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onPaused();
                }
            }
        });
    }

    /**
     * Clears paused before posting, so a start after pause() lets the loop run again.
     * compareAndSet makes a second start during a run return without effect, and progress moves
     * from -1 to 0.
     */
    @Override
    public void start() {
        AppLog.d(TAG, "start.");
        paused = false;
        AppExecutors.getNetworkIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!running.compareAndSet(false, true)) {
                    return;
                }

                File downloadDir = new File(dir);
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }

                ensureDbStore();
                progress = Math.max(0, progress);
                runDownload();
            }
        });
    }

    /**
     * Reposts startTask on the main executor with a delay of 10000. startTask calls start(), which
     * moves the work back to the network executor. Nothing is scheduled once progress has reached
     * 100.
     */
    public final void scheduleRetry() {
        if (progress < 100) {
            AppExecutors.getMainExecutor().executeDelayed(startTask,
                    10000);
        }
    }

    /**
     * With maxRetries 3, the first three failed responses each schedule a retry (retryCount 0 to
     * 1, 1 to 2, 2 to 3). The fourth reports code 1006.
     */
    public final void retryOrFail() {
        // Check if the maximum number of retries has been reached
        if (retryCount < maxRetries) {
            retryCount++;
            // Retry the download operation
            scheduleRetry();
        } else {
            // Notify failure when maximum retry limit is exceeded
            notifyFailed(1006, "Maximum number of retries exceeded");
        }
    }
}
