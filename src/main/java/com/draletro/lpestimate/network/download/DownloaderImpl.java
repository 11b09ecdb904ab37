/*
 * Downloads one URL into a file under a directory and reports progress, live speed and outcome to
 * listeners on the main thread. start() clears the control flags and starts a handler thread that
 * polls SpeedCalculator every 200 ms. It then deletes any old file and runs downloadFile on a
 * network executor. downloadFile asks for the length with a HEAD request, then streams the body
 * with a Range header, checking the timeout, cancel and pause flags after each chunk. The
 * downloading flag lets one transfer run at a time per instance, and reset stops the speed poller.
 */
package com.draletro.lpestimate.network.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.lpestimate.network.ping.PingReporter;
import com.draletro.lpestimate.util.DebugLog;
import com.draletro.lpestimate.util.FileUtil;
import com.draletro.play.utils.AppExecutors;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.cert.X509Certificate;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloaderImpl implements Downloader {
    private String taskId;
    private String url;
    private String dir;
    private String filePath;

    /**
     * A copy-on-write list lets the main-thread notifier loops iterate while listeners are added
     * or removed from another thread.
     */
    private CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Flipped to true by compareAndSet in start, so a second start during a running transfer does
     * nothing; each exit path of downloadFile sets it back to false.
     */
    private AtomicBoolean downloading = new AtomicBoolean(false);
    /**
     * These control flags are read between chunks in downloadFile, and start clears all three.
     */
    private boolean paused;
    private boolean cancelled;
    /**
     * -1 means no start yet; start lifts it to 0, and reset also sets it to 0.
     */
    private int progress = -1;
    private boolean timedOut;
    private long startTime;
    private long elapsedTime;
    /**
     * Counts only the bytes of this transfer, not the offset already on disk, and is the numerator
     * of the finished speed.
     */
    private int readBytes;
    /**
     * Null while no poller runs; start creates it and reset quits its looper and nulls it.
     */
    private Handler handler;

    private SpeedCalculator speedCalculator = new SpeedCalculator();
    private SpeedTracker speedTracker;
    /**
     * Handles message code 1: it zeroes the speed after 2 s without bytes, pushes the current
     * speed to listeners and reschedules itself 200 ms later, which gives a steady tick
     * independent of chunk arrival.
     */
    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                long now = System.currentTimeMillis();
                // 如果当前时刻没有新的字节进来，传输速度显示为0
                speedCalculator.resetIfIdle(now);
                notifySpeed(speedCalculator.getSpeed());

                // The field is read once into a local because reset on another thread can null it;
                // once it is null the tick chain stops.
                Handler h = handler;
                if (h != null) {
                    h.sendEmptyMessageDelayed(1, 200);
                }
            }
            return true;
        }
    };

    static {
        // This trust manager is created but never installed anywhere.
        new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
                throw new IllegalStateException("Should never be called");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
                try {
                    chain[0].checkValidity();
                } catch (Exception e) {
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    public DownloaderImpl(String taskId, String url, String dir, String filePath) {
        this.taskId = taskId;
        this.url = url;
        this.dir = dir;
        // The filePath field holds dir, a slash and the last argument, so that argument is only a
        // name within dir.
        this.filePath = dir + "/" + filePath;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public void addListener(DownloadListener downloadListener) {
        // The contains check keeps one listener from being registered, and so notified, twice.
        if (!listeners.contains(downloadListener)) {
            listeners.add(downloadListener);
        }
    }

    @Override
    public void removeListener(DownloadListener downloadListener) {
        listeners.remove(downloadListener);
    }

    @Override
    public void start() {
        paused = false;
        timedOut = false;
        cancelled = false;
        // The poller thread is created lazily and reused across starts until reset quits its
        // looper.
        if (handler == null) {
            HandlerThread ht = new HandlerThread("dl-" + getTaskId());
            ht.start();
            handler = new Handler(ht.getLooper(), callback);
        }
        // Dropping any queued tick before sending a fresh one keeps a single 200 ms chain on the
        // handler.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);

        AppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // Only the caller that changes downloading from false to true runs the transfer;
                // others return without any notification.
                if (downloading.compareAndSet(false, true)) {
                    File path = new File(dir);
                    if (!path.exists()) {
                        path.mkdirs();
                    }

                    File file = new File(filePath);
                    // Deleting the old file makes each start download from byte 0.
                    if (file.exists()) {
                        file.delete();
                    }

                    // Math.max turns the initial -1 into 0 and keeps any higher value from an
                    // earlier run.
                    progress = Math.max(0, progress);
                    notifyProgress(progress);
                    downloadFile();
                }
            }
        });
    }

    private static long getContentLength(String url) {
        long startTime = System.currentTimeMillis();
        OkHttpClient httpClient = buildClient();
        Request httpRequest = new Request.Builder().head().url(url).build();
        Response httpResponse = null;
        try {
            httpResponse = httpClient.newCall(httpRequest).execute();
            if (httpResponse != null && httpResponse.isSuccessful()) {
                DebugLog.d("DownloaderImpl", "getContentLength response take times: " + (System.currentTimeMillis() - startTime));
                long contentLength = httpResponse.body().contentLength();
                httpResponse.body().close();
                DebugLog.d("DownloaderImpl", "getContentLength take times: " + (System.currentTimeMillis() - startTime));
                return contentLength;
            }
            if (httpResponse != null) {
                httpResponse.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    private void downloadFile() {

        // A timeout set before the transfer begins fails at once, without any network call.
        if (timedOut) {
            notifyFailed("timeout");
            downloading.set(false);
            return;
        }
        PingReporter.getInstance().report(PingReporter.PingEvent.PreDownload);
        long downloadLength;
        File file = new File(filePath);
        // start deletes the file before this runs, so the length read here is normally 0 and the
        // Range below starts at byte 0.
        if (file.exists()) {
            downloadLength = FileUtil.getFileLength(filePath);
        } else {
            downloadLength = 0;
        }
        DebugLog.d("DownloaderImpl", taskId + " has downloadLength: " + downloadLength);

        // OkHttp reports -1 for an unknown body length, so a failed HEAD, a non-2xx status and a
        // missing Content-Length all end here as a failure.
        long contentLength = getContentLength(url);
        if (contentLength < 0) {
            notifyFailed("http response file length is 0");
            downloading.set(false);
            handleIoError();
            return;
        }

        // If the file already holds every byte, finishing with speed 0 skips the GET.
        if (contentLength == downloadLength) {
            DebugLog.d("DownloaderImpl", taskId + "download == contentLength, it has downloaded over!!!");
            progress = 100;
            notifyFinished(0);
            downloading.set(false);
            return;
        }

        OkHttpClient httpClient = buildClient();
        // "bytes=N-" asks for everything from offset N, and the seek below writes it after the
        // existing bytes; for example, 4000 bytes on disk request bytes=4000-.
        Request httpRequest = new Request.Builder().addHeader("RANGE", "bytes=" + downloadLength + "-").url(url).build();
        Response httpResponse = null;
        InputStream is = null;
        RandomAccessFile rav = null;
        try {
            httpResponse = httpClient.newCall(httpRequest).execute();
            if (httpResponse != null) {
                // 下载
                is = httpResponse.body().byteStream();
                rav = new RandomAccessFile(file, "rw");
                rav.seek(downloadLength);

                byte[] buffer = new byte[1024];
                int length;
                readBytes = 0;
                startTime = System.currentTimeMillis();
                while ((length = is.read(buffer)) != -1) {
                    // A timeout during the stream is reported as finished with the average speed
                    // so far, not as failure; the finally block still closes the streams.
                    if (timedOut) {
                        Log.e("DownloaderImpl", "stop download , cause timeout ");
                        elapsedTime = System.currentTimeMillis() - startTime;
                        if (elapsedTime == 0L) {
                            notifyFinished(0);
                        } else {
                            notifyFinished((int) (readBytes / elapsedTime));
                        }
                        return;
                    }

                    PingReporter.getInstance().report(PingReporter.PingEvent.StartDownload);
                    readBytes += length;
                    rav.write(buffer, 0, length);
                    long now = System.currentTimeMillis();
                    // The shared tracker collects bytes across all downloaders, while the
                    // calculator feeds this instance's 200 ms poller.
                    speedTracker.recordBytes(now, length);
                    speedCalculator.recordBytes(now, length);
                    // Cancel and pause are checked after the chunk is written, and a cancelled
                    // file is deleted in the finally block.
                    if (cancelled) {
                        notifyCancelled();
                        downloading.set(false);
                        return;
                    }

                    if (paused) {
                        notifyPaused();
                        downloading.set(false);
                        return;
                    }

                    // The percentage covers the whole file including the resumed offset, and 100L
                    // keeps the product in long; 2500 read plus 0 resumed of 10000 gives 25.
                    // Listeners hear only changes, so at most one update per percent.
                    int p = (int) (100L * (readBytes + downloadLength) / contentLength);
                    if (p != progress) {
                        progress = p;
                        DebugLog.d("DownloaderImpl", taskId + "download progress: " + progress);
                        notifyProgress(progress);
                    }
                }

                // Success needs the exact byte count; a stream that ends short is reported as
                // failure with both counts.
                if (readBytes + downloadLength == contentLength) {
                    // 下载成功
                    DebugLog.d("DownloaderImpl", taskId + "download success");
                    progress = 100;
                    elapsedTime = System.currentTimeMillis() - startTime;
                    if (elapsedTime == 0L) {
                        notifyFinished(0);
                    } else {
                        // The speed is integer bytes per millisecond averaged over the whole
                        // transfer; 600000 bytes in 1500 ms gives 400.
                        notifyFinished((int) (readBytes / elapsedTime));
                    }
                    downloading.set(false);
                    PingReporter.getInstance().report(PingReporter.PingEvent.DownloadSuccess);
                    // The timer under this key is removed only on success when the timeout flag is
                    // still clear.
                    if (!timedOut) {
                        Log.d("DownloaderImpl", "downloadInBackground: removeTimer");
                        TimeoutManager.getInstance().removeTimer("timer_config_estimate_time");
                    }

                } else {
                    DebugLog.d("DownloaderImpl", taskId + "download length: " + readBytes + ", contentLength: " + contentLength);
                    notifyFailed("download length: " + readBytes + ", contentLength: " + contentLength);
                    downloading.set(false);
                }

                httpResponse.body().close();
            }
        } catch (IOException e) {
            DebugLog.e("DownloaderImpl", taskId + "IOException: " + e.getMessage());
            e.printStackTrace();
            notifyFailed("IOException: " + e.getMessage());
            handleIoError();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (rav != null) {
                    rav.close();
                }
                if (cancelled) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloading.set(false);
        }
    }

    /**
     * Each call builds a new client whose pool keeps no idle connections, so each request opens
     * its own connection; connect and read each time out after 6 s.
     */
    private static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(0, 1, TimeUnit.MILLISECONDS))
                .readTimeout(6000, TimeUnit.MILLISECONDS)
                .connectTimeout(6000, TimeUnit.MILLISECONDS)
                .build();
    }

    private void handleIoError() {
    }

    /**
     * Listener callbacks are posted to the main thread, so they run after this method returns.
     */
    private void notifyProgress(int progress) {
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /**
     * Listeners hear the failure later on the main thread, while reset runs now on the calling
     * thread.
     */
    private void notifyFailed(String error) {
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onFailed(error);
                }
            }
        });
        reset();
    }

    /**
     * Stops the speed poller and clears the counters; progress goes to 0, so the next start
     * notifies 0 first.
     */
    private void reset() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.getLooper().quit();
            handler = null;
        }
        startTime = 0;
        readBytes = 0;
        progress = 0;
    }

    private void notifyFinished(int speed) {
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener downloadListener : listeners) {
                    downloadListener.onFinished(speed);
                }
            }
        });
        reset();
    }

    private void notifyCancelled() {
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener downloadListener : listeners) {
                    downloadListener.onCancelled();
                }
            }
        });
    }

    /**
     * Null entries in the list are skipped here only.
     */
    private void notifySpeed(int speed) {
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener downloadListener : listeners) {
                    if (downloadListener != null) {
                        downloadListener.onRTSpeed(speed);
                    }
                }
            }
        });
    }

    /**
     * Like failure and finish, pause calls reset, ending the speed tick until the next start.
     */
    private void notifyPaused() {
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener downloadListener : listeners) {
                    downloadListener.onPaused();
                }
            }
        });
        reset();
    }

    @Override
    public void cancel() {
        // cancel itself does not notify; listeners get onCancelled only when the read loop reaches
        // its next chunk, and reset stops the poller at once.
        cancelled = true;
        reset();
    }

    public void setSpeedTracker(SpeedTracker speedTracker) {
        this.speedTracker = speedTracker;
    }

    @Override
    public void setTimeout(boolean timeout) {
        // This is read at the start of downloadFile and after every chunk; start clears it again.
        this.timedOut = timeout;
    }
}
