package app.util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking HTTP GET for config and patch lists. Call it off the main thread.
 */
public class HttpUtils {
    private static OkHttpClient client;

    /** The shared client. */
    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** The body of a successful GET of url; null on any failure or non-2xx answer. */
    public static String getString(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = client().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    AppLog.w("HttpUtils", "GET " + url + " answered " + response.code());
                    return null;
                }
                return body.string();
            }
        } catch (IOException | RuntimeException e) {
            AppLog.w("HttpUtils", "GET " + url + " failed: " + e);
            return null;
        }
    }
}
