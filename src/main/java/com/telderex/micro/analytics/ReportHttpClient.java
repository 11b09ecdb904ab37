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

import p3.a0_2;
import p3.c0_2;
import p3.d0_2;
import p3.e0_2;
import p3.k_2;
import p3.y_2;

/**
 * Network N/W
 */
public class ReportHttpClient {

    public static volatile a0_2 client;
    public static volatile a0_2 clientTls;

    /**
     * Blocking call. Returns the response body, or null when the request throws, the response
     * check fails or the body cannot be read. Callers treat null as not delivered.
     */
    public static String postJson(String url, String postBody) {
        e0_2 response = null;

        initClient();

        a0_2 curClient = client;
        // https URLs use a second client derived from the base one with the platform trust
        // manager. It is built on first use and reused afterwards.
        if (url.startsWith("https")) {
            if (clientTls == null) {
                try {
                    X509TrustManager trustManager = defaultTrustManager();
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                    clientTls = curClient.z()
                            .c0(sslContext.getSocketFactory(), trustManager)
                            .a();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            curClient = clientTls;
        }

        d0_2 body = null;
        String mimeType = "application/json; charset=utf-8";
        body = d0_2.d(y_2.f(mimeType), postBody);
        c0_2 request = new c0_2.a_2().o(url).h(body).b();
        try {
            response = curClient.a(request).g();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String responseBody = null;
        if (response != null && response.H()) {
            try {
                responseBody = (response.c() == null ? null : response.c().y());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Closed whenever a response exists, including when its body was not read.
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
     * Initialising with a null KeyStore uses the system's default CA store. The first X509 manager
     * found is returned.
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
     * Created on first use and shared by all later requests.
     */
    public static void initClient() {
        if (client == null) {
            client = new a0_2.a_2().c(new k_2(1, 20, TimeUnit.MILLISECONDS))
                    .M(6 * 1000, TimeUnit.MILLISECONDS)
                    .b(6 * 1000, TimeUnit.MILLISECONDS).a();
        }
    }
}
