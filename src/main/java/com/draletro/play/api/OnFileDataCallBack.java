/*
 * Callback for a file transfer, given the downloaded stream, the path the file was saved to, or a
 * failure message.
 */
package com.draletro.play.api;

import java.io.InputStream;

public interface OnFileDataCallBack {
    void onDownloadResult(InputStream stream);

    void onSuccess(String savePath);

    void onFailed(String message);
}
