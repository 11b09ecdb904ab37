/*
 * Sends a GET or a JSON POST asynchronously through a client derived from SslHttpClient's shared
 * client, with 3-second connect and read timeouts and an optional custom Dns. Each transport
 * error, body read error or non-2xx answer goes through retryOrFail. retryOrFail resends the same
 * request until retryCount attempts are used, then passes the last code and message to the sink.
 * The start time is kept across retries, so the cost reported on success covers every attempt.
 */
package com.draletro.play.utils;

import com.draletro.core.common.log.VIULogger;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One asynchronous HTTP call with retries. Request type 1 is a GET; otherwise the parameters go
 * as a JSON POST. The sink hears the body of the first successful answer, or the last failure.
 */
public class HttpRequest {
    private final int requestType;
    private final int retryCount;
    private final OkHttpClient client;

    private HttpRequest(HttpRequestBuilder b) {
        requestType = b.requestType;
        retryCount = b.retryCount;
        // newBuilder shares the base client's connection pool and dispatcher and overrides only
        // the timeouts and Dns.
        OkHttpClient.Builder cb = SslHttpClient.getInstance().getClient().newBuilder()
                .connectTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS);
        if (b.dns != null) {
            cb.dns(b.dns);
        }
        client = cb.build();
    }

    public void request(String url, Map<String, String> params, StatsSink sink) {
        Request.Builder rb;
        try {
            // The builder throws on a URL it cannot parse; this is reported as code -1 and no
            // attempt is made.
            rb = new Request.Builder().url(url);
        } catch (Exception e) {
            sink.onFailure(-1, "bad url " + url);
            return;
        }
        if (requestType == 1) {
            rb.get();
        } else {
            // A null map posts an empty object "{}"; each entry becomes a string field.
            JSONObject body = params == null ? new JSONObject() : new JSONObject(params);
            rb.post(RequestBody.create(MediaType.get("application/json"), body.toString()));
        }
        send(rb.build(), 0, System.currentTimeMillis(), sink);
    }

    private void send(Request request, int attempt, long start, StatsSink sink) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                retryOrFail(-1, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body;
                    try {
                        // Reading the body can fail partway through, and that counts as a failed
                        // attempt.
                        body = response.body() == null ? "" : response.body().string();
                    } catch (IOException e) {
                        retryOrFail(-1, String.valueOf(e));
                        return;
                    }
                    if (response.isSuccessful()) {
                        // The cost runs from the first attempt; for example, a roughly 3000 ms
                        // timeout followed by a 200 ms success gives about 3200.
                        long cost = System.currentTimeMillis() - start;
                        TimingEventListener l = sink.getTimingListener();
                        if (l != null) {
                            l.onTimingEvent("request", cost);
                        }
                        sink.onSuccess(body, cost);
                    } else {
                        retryOrFail(response.code(), response.message());
                    }
                } finally {
                    // Closing in finally frees the connection whichever branch ran.
                    response.close();
                }
            }

            private void retryOrFail(int code, String msg) {
                VIULogger.water(6, "HttpRequest", "attempt " + attempt + " failed: " + code + " " + msg);
                // retryCount counts total attempts: with 3, attempts 0, 1 and 2 run; with 0 or 1,
                // only the first attempt runs.
                if (attempt + 1 < retryCount) {
                    send(request, attempt + 1, start, sink);
                } else {
                    sink.onFailure(code, msg);
                }
            }
        });
    }

    public static class HttpRequestBuilder {
        /**
         * Request type 1 means GET; the default 0, like any other value, means POST.
         */
        private int requestType;
        private int retryCount = 1;
        private Dns dns;

        public HttpRequestBuilder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public HttpRequestBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public HttpRequestBuilder setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
