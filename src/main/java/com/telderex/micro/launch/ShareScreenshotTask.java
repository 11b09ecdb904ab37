/*
 * Runnable that writes a screenshot bitmap as a JPEG into the share directory and then hands the
 * file path to the share API. A null bitmap makes it do nothing.
 */
package com.telderex.micro.launch;

import android.graphics.Bitmap;

import com.telderex.share.ShareUtils;
import com.telderex.share.YiKeShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareScreenshotTask implements Runnable {

    public final GameFragment.ScreenshotCallback fragment;
    public final Bitmap bitmap;

    public ShareScreenshotTask(GameFragment.ScreenshotCallback fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (bitmap != null) {
            try {
                // The share directory is resolved from the fragment's activity, and any missing
                // directories are created first.
                File directory = new File(ShareUtils.getShareDirPath(fragment.gameFragment.getActivity()));
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // The file name is the current time in milliseconds plus ".jpg", so successive
                // screenshots normally land in separate files.
                File destinationFile = new File(directory, System.currentTimeMillis() + ".jpg");
                FileOutputStream outputStream = new FileOutputStream(destinationFile);
                // Quality 100 is the highest JPEG quality setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                // Sharing starts only after the stream has been flushed and closed. An IOException
                // skips sharing, and its stack trace is printed.
                YiKeShare.shareImage(destinationFile.getAbsolutePath(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
