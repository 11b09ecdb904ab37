/*
 * Resolves resources, strings and styles by name through a static context, checks permissions,
 * shows toasts, frees bitmaps, closes streams and posts files over HTTPS. Every by-name lookup
 * goes through ctx(), so context (set by CloudTaskAdapter.with) or fallbackContext must be set
 * before the first call. uploadFile builds its client from sslSocketFactory and trustManager,
 * which use the platform's default trust store, and from the default hostname verifier.
 */
package com.draletro.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.telderex.utils.UriUtils;

import java.io.Closeable;
import java.io.File;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.util.FileUtil;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Helpers of the image tasks: resources by name, permissions, toasts, TLS and the upload. */
public class LightUtils {
    /** The play activity of the running task, and the application context as fallback. */
    public static Context context;
    public static Context fallbackContext;
    /** Shared client of the image download, made on first use. */
    public static OkHttpClient httpClient;

    /**
     * Prefers the task's activity; if both fields are null, the callers below throw
     * NullPointerException.
     */
    private static Context ctx() {
        return context != null ? context : fallbackContext;
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static String getPackageName() {
        return ctx().getPackageName();
    }

    public static Resources getResources() {
        return ctx().getResources();
    }

    /**
     * Returns 0 when no resource of that name and type exists in the package, as
     * Resources.getIdentifier does.
     */
    public static int getResId(String name, String type, String packageName) {
        return getResources().getIdentifier(name, type, packageName);
    }

    public static int getStyleId(String name) {
        return getResId(name, "style", getPackageName());
    }

    /**
     * Falls back to the name itself when no string resource matches, so "save_ok" with no such
     * string returns "save_ok" instead of failing.
     */
    public static String getString(String name) {
        int id = getResId(name, "string", getPackageName());
        return id == 0 ? name : getResources().getString(id);
    }

    public static void showToast(Context context, String text, int duration) {
        if (context != null) {
            Toast.makeText(context, text, duration).show();
        }
    }

    /**
     * A null context counts as not granted rather than throwing.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return UriUtils.getPathFromUri(context, uri);
    }

    /**
     * Skips null and already-recycled bitmaps, so calling this twice on one bitmap does nothing
     * the second time.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        FileUtil.closeQuietly(closeable);
    }

    /** The platform's trust: the default trust manager and its socket factory. */
    public static X509TrustManager trustManager() {
        // Initialising with a null KeyStore loads the platform's default trusted certificates; the
        // first X509 manager found is returned.
        try {
            TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            f.init((KeyStore) null);
            for (TrustManager tm : f.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception ignored) {
        }
        // Reached both when the factory throws and when it offers no X509 manager.
        throw new IllegalStateException("no X509TrustManager");
    }

    public static SSLSocketFactory sslSocketFactory() {
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is sent; a null SecureRandom lets the
            // provider pick its default.
            ssl.init(null, new TrustManager[]{trustManager()}, null);
            return ssl.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier hostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /** Posts the file's bytes to url and returns the answer's body. */
    public static String uploadFile(String url, String filePath) throws Exception {
        // Builds a new client on every call, with a 10-second connect timeout and 30-second read
        // and write timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory(), trustManager()).hostnameVerifier(hostnameVerifier()).build();
        // The file goes out as the raw request body with content type application/octet-stream,
        // not as a multipart form.
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.get("application/octet-stream"), new File(filePath))).build();
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status, e.g. 404, becomes "upload failed: 404"; network errors from
            // execute propagate as their own exceptions.
            if (!response.isSuccessful() || response.body() == null) {
                throw new java.io.IOException("upload failed: " + response.code());
            }
            // string() reads the whole body into memory and can be called only once per response.
            return response.body().string();
        }
    }
}
