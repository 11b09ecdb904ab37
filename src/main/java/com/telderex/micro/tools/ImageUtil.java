/*
 * Downloads an image over HTTP with the shared HttpUtils client into a sibling .tmp file, then
 * renames it onto the destination path. The call blocks until the body is written.
 */
package com.telderex.micro.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.HttpUtils;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches an image to a local file.
 */
public class ImageUtil {

    /** Downloads url into the file destPath (written through a temp file) and returns destPath. */
    public static String imageDownload(Context context, String url, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(destPath + ".tmp");
        Request request = new Request.Builder().url(url).build();
        // Try-with-resources closes the response, and with it the body, on success and on every
        // thrown exception.
        try (Response response = HttpUtils.client().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or an absent body becomes an IOException carrying the status code,
            // before any bytes reach the temp file.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        }
        // renameTo reports failure by returning false rather than throwing, so the temp copy is
        // removed here and the failure turned into an IOException.
        if (!temp.renameTo(dest)) {
            temp.delete();
            throw new IOException("cannot write " + destPath);
        }
        return destPath;
    }
}
