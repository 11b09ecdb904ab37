/*
 * Holds the application context and the path of the loading image file inside the app's files
 * directory.
 */
package com.telderex.micro.launch;

import android.content.Context;

import java.io.File;

public class LoadingImageStore {

    public interface LoadingImageCallback {}

    public Context context;
    public String imagePath;
    public static LoadingImageStore instance;

    public LoadingImageStore(Context context) {
        // The application context is kept instead of the caller's, so an Activity passed in is not
        // retained.
        this.context = context.getApplicationContext();
        imagePath = context.getFilesDir() + File.separator + "loadingImage";
    }

}
