/*
 * Saves a bitmap to dirPath/fileName when run and reports through FailureCallback. It calls
 * onFailure when the folder cannot be made, when compression returns false or when writing throws.
 * Otherwise it requests an optional media scan and then calls onSuccess with the written file.
 */
package com.draletro.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/** Writes a bitmap into a folder (made when missing), as PNG, JPEG or WEBP by the file name. */
public class SaveBitmapTask implements Runnable {
    private final Context context;
    private final String dirPath;
    private final String fileName;
    private final Bitmap bitmap;
    private final boolean scan;
    private final FailureCallback callback;

    public SaveBitmapTask(Context context, String dirPath, String fileName, Bitmap bitmap, boolean scan, FailureCallback callback) {
        this.context = context;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.bitmap = bitmap;
        this.scan = scan;
        this.callback = callback;
    }

    @Override
    public void run() {
        File dir = new File(dirPath);
        // An existing folder skips mkdirs; mkdirs also creates missing parent folders.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            callback.onFailure();
            return;
        }
        File file = new File(dir, fileName);
        // The format is chosen case-insensitively by suffix: "Shot.JPG" gives JPEG, "a.webp" gives
        // WEBP, and any other name, even one without an extension, gives PNG.
        String name = fileName.toLowerCase(Locale.ROOT);
        Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG
                : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest for JPEG and WEBP; PNG is lossless and ignores it.
            if (!bitmap.compress(format, 100, out)) {
                callback.onFailure();
                return;
            }
        } catch (Exception e) {
            callback.onFailure();
            return;
        }
        if (scan && context != null) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }
        callback.onSuccess(file);
    }
}
