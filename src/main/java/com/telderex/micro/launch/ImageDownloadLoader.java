/*
 * Downloads the loading-screen image in the background and records it in shared prefs.
 * doInBackground skips the download when the URL equals the saved loadingImageUrl, ignoring case.
 * onResult saves the local path and the URL only when a path came back. A skipped or failed
 * download therefore leaves the earlier entries untouched.
 */
package com.telderex.micro.launch;

import android.text.TextUtils;

import com.telderex.micro.tools.ImageUtil;
import app.util.AppLog;
import app.util.BackgroundTask;
import com.telderex.utils.SharedPrefs;

import java.io.IOException;

public class ImageDownloadLoader extends BackgroundTask {

    public final LoadingImageStore host;
    public final String url;

    public ImageDownloadLoader(LoadingImageStore host, String url) {

        this.host = host;
        this.url = url;
    }

    @Override
    public Object doInBackground() {
        // 下载图片
        String imagePath = null;
        String imageUrl = SharedPrefs.readValue(host.context, "loadingImageUrl");
        // On first run imageUrl may be null; equalsIgnoreCase then returns false and the download
        // proceeds.
        if (!url.equalsIgnoreCase(imageUrl)) {
            // The lock is on the class, not on the instance, so only one loader downloads at a
            // time across all instances.
            synchronized (LoadingImageStore.class) {
                try {
                    // 下载图片到本地,并返回本地路径
                    imagePath = ImageUtil.imageDownload(host.context, url, host.imagePath);
                    AppLog.d("ImageLoading", "updateImage imagePath:" + imagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imagePath;
    }

    @Override
    public void onResult(Object data) {

        String imagePath = (String) data;
        if (!TextUtils.isEmpty(imagePath)) {
            String path = "loadingImagePath";
            // The path is saved before the URL; the URL is what later runs compare against to skip
            // a download.
            SharedPrefs.writeKeyValue(host.context, path, imagePath);
            SharedPrefs.writeKeyValue(host.context, "loadingImageUrl", url);
        }
    }
}
