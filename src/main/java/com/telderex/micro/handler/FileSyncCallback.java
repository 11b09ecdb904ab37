/*
 * Download callback that only logs. Each of its methods writes one debug line and nothing else, so
 * the stream and messages it receives are not kept.
 */
package com.telderex.micro.handler;

import com.draletro.play.api.OnFileDataCallBack;

import app.util.AppLog;

import java.io.InputStream;

/**
 * 文件下载的回调
 */
public class FileSyncCallback implements OnFileDataCallBack {

    @Override
    public void onDownloadResult(InputStream result) {
        // 文件下载成功的回调
        AppLog.d("YIKE.MessageTaskAdapter", "SynchronizationFileMessageTask download success");
    }

    @Override
    public void onFailed(String msg) {
        // The failure text is only logged; there is no retry and no reply message.
        AppLog.d("YIKE.MessageTaskAdapter", "SynchronizationFileMessageTask onFailed: " + msg);
    }

    @Override
    public void onSuccess(String msg) {
        AppLog.d("YIKE.MessageTaskAdapter", "SynchronizationFileMessageTask File saved successfully: " + msg);
    }

}
