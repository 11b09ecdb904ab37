/*
 * Chooses a DownloadManager implementation from configuration flags. It returns null when
 * downloading is disabled. Otherwise it takes the first install mode that matches, in the order
 * one, two, one-new, and returns null if none matches.
 */
package com.telderex.micro.download;

import android.content.Context;

import com.telderex.config.YiKeConfig;
import com.telderex.micro.downloadapi.DownloadListener;
import com.telderex.micro.downloadapi.DownloadManager;

public class DownloadTaskFactory {
    /**
     * Callers must handle a null result.
     */
    public static DownloadManager createTask(Context context, DownloadListener listener) {
        if (!YiKeConfig.isDownloadEnable()) {
            return null;
        }
        if (YiKeConfig.isSupportOneInstall()) {
            return new ResDownloader(context, listener);

        } else if (YiKeConfig.isSupportTwoInstall()) {
            return new ApkDownloader(context, listener);

        } else if (YiKeConfig.isSupportOneNewInstall()) {
            return new AutoDownloader(context, listener);
        }
        return null;
    }

}
