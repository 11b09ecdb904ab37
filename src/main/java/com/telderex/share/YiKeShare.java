/*
 * Sends a file to the system chooser from the app-wide context, doing nothing when either is null.
 */
package com.telderex.share;

import android.content.Intent;
import android.net.Uri;

import com.telderex.base.YiKeApp;

import java.io.File;

/**
 * Shares a file through the system share sheet. Type 1 is an image.
 */
public class YiKeShare {

    public static void shareImage(String path, int type) {
        if (YiKeApp.sContext == null || path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == 1 ? "image/jpeg" : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK is needed because the chooser starts from a non-activity context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        YiKeApp.sContext.startActivity(chooser);
    }
}
