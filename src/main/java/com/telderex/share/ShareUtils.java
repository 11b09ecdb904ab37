/*
 * Builds the share folder path under the external cache, falling back to the internal cache; it
 * does not create the folder.
 */
package com.telderex.share;

import android.content.Context;

import java.io.File;

/**
 * Where shared screenshots are written.
 */
public class ShareUtils {

    public static String getShareDirPath(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(base, "share").getAbsolutePath();
    }
}
