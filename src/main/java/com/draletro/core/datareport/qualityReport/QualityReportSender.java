/*
 * Sends JSON quality reports as HTTP POSTs, each on a new thread, and counts failures so that a
 * caller-supplied limit can stop further sending. enqueue rejects null data and empty URLs and
 * checks the failure count, then hands the work to send. send builds a plain or gzip body and
 * makes a blocking call with 2-second timeouts. A successful response resets the count to zero,
 * while a non-2xx response or any exception adds one. QualityReportManager.init also resets the
 * count.
 */
package com.draletro.core.datareport.qualityReport;

import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.play.utils.SslHttpClient;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;

public class QualityReportSender {
    public static String TAG = "QualityReportSender";
    private static QualityReportSender instance = null;
    /**
     * Read without a lock in enqueue, so it is volatile. All writes go through the synchronized
     * methods, so concurrent sender threads do not lose increments.
     */
    public volatile int failureCount = 0;

    public static QualityReportSender getInstance() {
        if (instance == null) {
            synchronized (QualityReportSender.class) {
                if (instance == null) {
                    VIULogger.water(9, TAG, "new QualityReportSender");
                    instance = new QualityReportSender();
                }
            }
        }
        return instance;
    }

    public synchronized void resetFailureCount() {
        failureCount = 0;
    }

    private synchronized void addFailure() {
        failureCount += 1;
    }

    public void enqueue(final String url, final JSONObject data, final boolean gzip , int maxCount) {
        if (data == null) {
            VIULogger.water(6, TAG, "send fail, jsonData is null");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            VIULogger.water(6, TAG, "send fail, url is null");
            return;
        }
        // Example with maxCount 5: after five failures, the next call sees 5, logs once and raises
        // the count to 6. Later calls skip the log but keep incrementing, and no request goes out.
        // Because nothing is sent, only an outside resetFailureCount reopens sending. The check
        // runs before earlier threads finish, so more than maxCount requests can be in flight at
        // once. A maxCount of 0 blocks every send.
        if (failureCount >= maxCount) {
            if (failureCount == maxCount) {
                VIULogger.water(6, TAG, "send fail too many count :" + failureCount);
            }
            addFailure();
            return;
        }
        // Each report gets its own unpooled thread, so the blocking execute in send never holds up
        // the caller.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                QualityReportSender.this.send(url, data, gzip);
            }
        };
        (new Thread(runnable)).start();
    }


    private void send(String url, JSONObject jsonData, boolean gzip) {
        try {
            String jsonStr = jsonData.toString();
            VIULogger.water(2, TAG, "report:" + jsonStr);
            RequestBody body;
            Request.Builder builder = new Request.Builder().url(url);
            if (gzip) {
                // gzip压缩
                byte[] inputBuffer = jsonStr.getBytes();
                int readSize = inputBuffer.length;
                ByteArrayOutputStream arrayByteOutputStream = new ByteArrayOutputStream();
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(arrayByteOutputStream);
                gzipOutputStream.write(inputBuffer);
                // finish writes the gzip trailer into the byte array. Without it, toByteArray
                // would return an incomplete stream.
                gzipOutputStream.finish();
                byte[] encodedBytes = arrayByteOutputStream.toByteArray();
                int writeSize = encodedBytes.length;
                VIULogger.water(2, TAG, String.format("send quliaty gzip, size compress:%d(bytes) -> %d(bytes)", readSize, writeSize));
                // post请求
                body = RequestBody.create(MediaType.get("application/json; charset=UTF-8"), encodedBytes);
                // Tells the server that the JSON body is compressed. The content type still
                // describes the uncompressed payload.
                builder.header("Content-Encoding", "gzip");
            } else {
                // post请求
                VIULogger.water(2, TAG, String.format("send quliaty, size:%d(bytes)", jsonStr.length()));
                body = RequestBody.create(MediaType.get("application/json"), jsonStr);
            }
            // 发送网络请求
            Request request = builder.post(body).build();
            final OkHttpClient.Builder b = SslHttpClient.getInstance().getClient().newBuilder();
            final int DefaultTimeOut = 2;
            OkHttpClient okHttpClient = b.readTimeout(DefaultTimeOut, TimeUnit.SECONDS).connectTimeout(DefaultTimeOut, TimeUnit.SECONDS).build();
            if (okHttpClient == null) {
                VIULogger.water(6, TAG, "send fail, okHttpClient is null");
                addFailure();
                return;
            }
            Call call=okHttpClient.newCall(request);
            // try-with-resources closes the response and releases its connection. Any non-2xx
            // status counts as a failure, just like an exception.
            try (Response response = call.execute()) {
                if (response.isSuccessful()) {
                    VIULogger.water(2, TAG, "send success：" + response.toString());
                    resetFailureCount();
                } else {
                    VIULogger.water(6, TAG, "send fail:" + response.toString());
                    addFailure();
                }
            }
        } catch (Exception e) {
            // Timeouts, network errors and gzip errors all arrive here and count as one failure
            // each.
            VIULogger.water(6, TAG, "send exception:" + e.toString());
            addFailure();
        }
    }

}
