/*
 * Holds one shared OkHttp client with 10-second connect and read timeouts, from which HttpRequest
 * derives its clients. On first demand it builds a second client from that one with its own TLS
 * setup. The second client is cached, so every caller after the first gets the same instance.
 */
package com.draletro.play.utils;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The core's HTTP clients. The LS server speaks https with its own certificate, which the core
 * accepts without checking (getTrustAllClient), as its callers expect.
 */
public class SslHttpClient {
    private static final SslHttpClient instance = new SslHttpClient();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private OkHttpClient trustAllClient;

    public static SslHttpClient getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public synchronized OkHttpClient getTrustAllClient() {
        // Built once under the method's lock; later calls return the cached client.
        if (trustAllClient == null) {
            X509TrustManager trustAll = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            try {
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[]{trustAll}, new SecureRandom());
                // newBuilder keeps the base client's timeouts and pool and replaces only the
                // socket factory and hostname verifier.
                trustAllClient = client.newBuilder()
                        .sslSocketFactory(ssl.getSocketFactory(), trustAll)
                        .hostnameVerifier((host, session) -> true)
                        .build();
            } catch (Exception e) {
                // A failure to set up the TLS context is rethrown unchecked and leaves the field
                // null, so a later call tries again.
                throw new IllegalStateException(e);
            }
        }
        return trustAllClient;
    }
}
