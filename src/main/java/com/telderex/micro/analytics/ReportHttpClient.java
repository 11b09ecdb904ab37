/*
 * POSTs a JSON string and returns the response body, or null on failure. A plain client is built
 * once and cached in a static field. For https URLs, a second client derived from it uses the
 * platform's default X.509 trust manager and is cached the same way.
 */
package com.telderex.micro.analytics;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Network N/W
 */
public class ReportHttpClient {

    public static volatile OkHttpClient client;
    public static volatile OkHttpClient clientTls;

    /**
     * Returns null when the call throws, the status is outside 200–299, the body is absent or
     * reading it fails; ReportHandler treats null as a failed report.
     */
    public static String postJson(String url, String postBody) {
        Response response = null;

        initClient();

        OkHttpClient curClient = client;
        // A plain prefix test: any URL starting with https uses the TLS client, and a null url
        // throws here.
        if (url.startsWith("https")) {
            // If building the TLS client throws, the exception is printed, clientTls stays null,
            // and the build is tried again on the next https call.
            if (clientTls == null) {
                try {
                    X509TrustManager trustManager = defaultTrustManager();
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                    clientTls = curClient.newBuilder()
                            .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            curClient = clientTls;
        }

        RequestBody body = null;
        String mimeType = "application/json; charset=utf-8";
        body = RequestBody.create(MediaType.get(mimeType), postBody);
        Request request = new Request.Builder().url(url).post(body).build();
        try {
            // Blocks the calling thread until a response arrives or one of the 6,000 ms timeouts
            // set in initClient expires.
            response = curClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String responseBody = null;
        if (response != null && response.isSuccessful()) {
            try {
                responseBody = (response.body() == null ? null : response.body().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The response is closed whether or not it succeeded, which releases its connection to the
        // pool.
        if (response != null)
            response.close();
        return responseBody;
    }

    public static TrustManager[] trustAllManagers = new TrustManager[]{
            new X509TrustManager() {
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[]{};
                }

                public void checkClientTrusted(X509Certificate[] chain,
                                               String authType) {
                    throw new IllegalStateException("Should never be called");
                }

                public void checkServerTrusted(X509Certificate[] chain,
                                               String authType) {

                }
            }
    };

    /**
     * Returns the first X509TrustManager from the default factory initialized with a null
     * KeyStore, which uses the system's installed trust anchors.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Builds the plain client once: a pool keeping at most one idle connection for 20 ms, with
     * 6,000 ms read and connect timeouts.
     */
    public static void initClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectionPool(new ConnectionPool(1, 20, TimeUnit.MILLISECONDS))
                    .readTimeout(6 * 1000, TimeUnit.MILLISECONDS)
                    .connectTimeout(6 * 1000, TimeUnit.MILLISECONDS).build();
        }
    }
}
