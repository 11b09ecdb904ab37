/*
 * Downloads an image from a URL in the task bundle and saves it into a DCIM subfolder, reporting
 * each stage to the APPListenerHelper listener. onWork reads fileName and fileUrl and gets
 * write-storage permission if needed, with grand resuming the same path. postPrepare then moves to
 * the main thread, where BEFORE_FILE_DOWNLOAD is dispatched. Unless that is consumed,
 * downloadBitmap runs on the network I/O executor, and a decoded bitmap returns to the main thread
 * for saveToAlbum, whose save thread reports back through DirectoryCallback. A true return from
 * any dispatch skips the default action that follows it.
 */
package com.draletro.ui.image;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.LightPermissionManager;
import com.draletro.play.api.ActionType;
import app.util.AppExecutors;
import com.draletro.ui.util.LightUtils;
import com.draletro.ui.util.SaveBitmapTask;
import com.draletro.ui.permission.CloudTaskPermissionRequest;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ConnectionPool;

public class DownloadImageTask extends CloudTaskAdapter {
    /**
     * Kept from onWork so grand can resume the download with the same values after a permission
     * request.
     */
    public String fileName;
    public String fileUrl;

    private void saveToAlbum(Bitmap bitmap, String fileName) {
        boolean consumption = APPListenerHelper.
                getInstance().dispatchFileTransferAction(
                        ActionType.FILE_DOWNLOAD_SUCCESS, bitmap);
        if (!consumption) {
            File target = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
            File f = new File(target, "DCIM");
            // Rejects names that resolve outside the folder, for example ../a.jpg, and reports
            // them through notifySaveFail without starting a save.
            if (!isInsideDirectory(f, fileName)) {
                VIULogger.water(Log.DEBUG, TAG, "invalid fileName: " + fileName);
                notifySaveFail("Invalid file name");
                return;
            }
            Activity a = mActivity;
            String p = f.getAbsolutePath();
            Runnable r = new SaveBitmapTask(a, p, fileName, bitmap,
                    true, new DirectoryCallback(this));
            // The save runs on its own thread, and DirectoryCallback posts the outcome back to the
            // main thread.
            new Thread(r).start();
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. With base B,
     * a.jpg becomes B/a.jpg and passes, while ../a.jpg resolves into B's parent and fails. The
     * appended separator also stops a sibling folder whose name merely starts with B's name from
     * matching. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File base, String name) {
        try {
            String basePath = base.getCanonicalPath();
            String path = new File(base, name).getCanonicalPath();
            return path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void notifyAlbumSaved(File file) {
        boolean consumption = APPListenerHelper.
                getInstance().dispatchFileTransferAction(
                        ActionType.AFTER_FILE_SAVED_TO_ALBUM_SUCCESS,
                        file.getAbsolutePath());
        if (!consumption) {
            LightUtils.showToast(this.mActivity,
                    LightUtils.getString("lp_image_save_success"),
                    Toast.LENGTH_LONG);
        }
    }

    /**
     * Serves both a rejected name and a failed save; the toast is the same in both cases, and
     * message reaches only the listener.
     */
    private void notifySaveFail(String message) {
        boolean consumption = APPListenerHelper.
                getInstance().dispatchFileTransferAction(
                        ActionType.AFTER_FILE_SAVED_TO_ALBUM_FAIL, message);
        if (!consumption) {
            LightUtils.showToast(this.mActivity,
                    LightUtils.getString("lp_image_save_fail"),
                    Toast.LENGTH_LONG);
        }
    }

    private void dispatchPreDownload(String fileUrl, String fileName) {
        boolean consumption = APPListenerHelper.
                getInstance().dispatchFileTransferAction(
                        ActionType.BEFORE_FILE_DOWNLOAD, fileUrl);
        if (!consumption) postDownload(fileUrl, fileName);
    }

    private void downloadBitmap(String fileUrl, String fileName) {
        // e stays null only when a bitmap was decoded and handed on; each failure sets one
        // message, which is reported once at the end.
        String e = null;
        if (TextUtils.isEmpty(fileUrl)) e = "fileUrl is empty";
        else {
            // Shared HTTP client, created lazily on first download
            if (LightUtils.httpClient == null) LightUtils.httpClient = new OkHttpClient.Builder()
                    .connectionPool(new ConnectionPool(0, 1L, TimeUnit.MILLISECONDS))
                    .readTimeout(6000, TimeUnit.MILLISECONDS)
                    .connectTimeout(6000, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(LightUtils.sslSocketFactory(), LightUtils.trustManager())
                    .hostnameVerifier(LightUtils.hostnameVerifier()).build();
            Response response = null;
            // An IOException is only printed; response then stays null and the failure is reported
            // as request error.
            try {
                response = LightUtils.httpClient.newCall(new Request.Builder()
                        .url(fileUrl).get().build()).execute();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            // A body that is not a decodable image yields a null bitmap and the Bitmap acquisition
            // failed message.
            if (response != null && response.isSuccessful() && response.body() != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                if (bitmap != null) postDownloadSuccess(bitmap, fileName);
                else e = "Bitmap acquisition failed";
            } else e = "request error";
            // Closed after decoding whenever a response exists, including unsuccessful ones.
            if (response != null && response.body() != null) response.body().close();
        }
        if (e != null) postDownloadFail(e);
    }

    /**
     * The post methods only switch threads: listener dispatches and toasts run on the main
     * executor, and only the download runs on the network I/O executor.
     */
    public final void postDownloadSuccess(Bitmap b, String fileName) {
        VIULogger.water(Log.DEBUG, TAG, "postDownloadSuccess");
        AppExecutors.getMainExecutor().execute(() -> saveToAlbum(b, fileName));
    }

    public final void postSaveSuccess(File file) {
        VIULogger.water(Log.DEBUG, TAG, "postSaveSuccess");
        AppExecutors.getMainExecutor().execute(() -> notifyAlbumSaved(file));
    }

    /**
     * A download failure is only dispatched to the listener; no toast is shown, unlike save
     * failures.
     */
    public final void postDownloadFail(String message) {
        VIULogger.water(Log.DEBUG, TAG, "postDownloadFail: " + message);
        AppExecutors.getMainExecutor().execute(() -> APPListenerHelper.
                getInstance().dispatchFileTransferAction(
                        ActionType.FILE_DOWNLOAD_FAIL, message));
    }

    public final void postDownload(String fileUrl, String fileName) {
        AppExecutors.getNetworkIoExecutor().execute(() -> downloadBitmap(fileUrl, fileName));
    }

    public final void postSaveFail(String message) {
        VIULogger.water(Log.DEBUG, TAG, "postSaveFail: " + message);
        AppExecutors.getMainExecutor().execute(() -> notifySaveFail(message));
    }

    public final void postPrepare(String fileUrl, String fileName) {
        VIULogger.water(Log.DEBUG, TAG, "postPre");
        AppExecutors.getMainExecutor().execute(() ->
                dispatchPreDownload(fileUrl, fileName));
    }

    @Override
    public void deny(String[] permissions) {
        VIULogger.water(Log.DEBUG, TAG, "permission deny: "
                + Arrays.toString(permissions));
    }

    @Override
    public void grand(String[] permissions) {
        // Permission is checked again because this callback alone does not prove it exists;
        // without it the task stops silently.
        if (!LightUtils.hasPermission(this.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VIULogger.water(Log.DEBUG, TAG, "permission grand: No permission");
            return;
        }
        postPrepare(fileUrl, fileName);
    }

    @Override
    public void onWork(Bundle args) {
        fileName = args.getString("fileName");
        fileUrl = args.getString("fileUrl");
        VIULogger.water(Log.DEBUG, TAG, "fileName: " + fileName);
        VIULogger.water(Log.DEBUG, TAG, "fileUrl: " + fileUrl);
        // Both values are required, and missing either ends the task without any listener event.
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(fileName)) return;
        if (!LightUtils.hasPermission(this.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VIULogger.water(Log.DEBUG, TAG, "DownloadImageTask requestPermissions");
            // The result of this request comes back through grand or deny.
            LightPermissionManager.requestOrDispatchPermission(new CloudTaskPermissionRequest(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 21000002));
            return;
        }
        postPrepare(fileUrl, fileName);
    }
}
