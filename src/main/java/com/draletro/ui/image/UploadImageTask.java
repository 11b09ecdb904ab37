/*
 * Lets the user pick an image and uploads it to a URL template passed in the task bundle,
 * reporting progress to the APPListenerHelper listener. onWork stores the template and secures
 * write-storage permission, with grand resuming the flow. openAlbum then dispatches
 * BEFORE_ALBUM_OPEN and, unless that is consumed, launches a picker under request code 1801. The
 * path arrives through onActivityResult or sendFileData, and uploadImage runs compressAndUpload on
 * the network I/O executor. Outcomes return to the main thread, where the upload dialog is
 * dismissed unless the host consumes the event.
 */
package com.draletro.ui.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.LightPermissionManager;
import com.draletro.play.api.ActionType;
import app.util.AppExecutors;
import com.draletro.ui.util.LightUtils;
import com.draletro.ui.dialog.UploadDialog;
import com.draletro.ui.permission.CloudTaskPermissionRequest;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public class UploadImageTask extends CloudTaskAdapter {
    /**
     * Created on first use in showDialog and reused for later uploads.
     */
    public UploadDialog dialog;
    /**
     * Holds the bundle's format template; compressAndUpload overwrites it with the concrete URL
     * and clears it in finally, so each upload needs a fresh onWork.
     */
    public String uploadUrl;

    private void openAlbum() {
        boolean consumption = APPListenerHelper.getInstance().dispatchFileTransferAction(
                ActionType.BEFORE_ALBUM_OPEN, null);
        if (!consumption) {
            VIULogger.water(Log.DEBUG, TAG, "UploadImageTask SDK Consumption UPLOAD_IMAGE_GET_FILE");
            VIULogger.water(Log.DEBUG, TAG, "openAlbum");
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // onActivityResult matches the picker's result by this request code.
            mActivity.startActivityForResult(intent, 1801);
        } else {
            VIULogger.water(Log.DEBUG, TAG, "UploadImageTask SDK No Consumption UPLOAD_IMAGE_GET_FILE");
        }
    }

    /**
     * Success only dismisses the dialog, while the failure path below also shows a toast.
     */
    private void notifyUploadSuccess() {
        boolean consumption = APPListenerHelper.getInstance().dispatchFileTransferAction(
                ActionType.FILE_UPLOAD_SUCCESS, null);
        if (!consumption) {
            if (dialog != null) dialog.dismiss();
        }
    }

    private void notifyUploadFail(String message) {
        boolean consumption = APPListenerHelper.getInstance().dispatchFileTransferAction(
                ActionType.FILE_UPLOAD_FAIL, message);
        if (!consumption) {
            if (dialog != null) dialog.dismiss();
            LightUtils.showToast(mActivity, LightUtils.getString("lp_upload_image_fail"), Toast.LENGTH_LONG);
        }
    }

    private void showDialog(String filePath) {
        boolean consumption = APPListenerHelper.getInstance().dispatchFileTransferAction(
                ActionType.BEFORE_UPLOAD, filePath);
        if (!consumption) {
            if (dialog == null) {
                Context mContext = LightUtils.context;
                if (mContext == null) mContext = LightUtils.fallbackContext;
                dialog = new UploadDialog(mContext, LightUtils.getStyleId("LP_CommonDialog"));
            }
            if (!dialog.isShowing()) dialog.show();
        }
    }

    private void compressAndUpload(String filePath) {
        String fFilePath = filePath;
        Context mContext = mActivity;
        File file = new File(filePath);
        // Files over 2 MB are downscaled and recompressed into the cache dir before upload
        if (file.length() > (2048 * 1024L)) {
            Bitmap bitmap = null;
            String extName;
            // The extension comes from the last dot in the whole path and is reused for the cache
            // file name and the compress format; with no dot, .png is used.
            int dotIndex = fFilePath.lastIndexOf('.');
            if (dotIndex != -1 && dotIndex < fFilePath.length()) extName = filePath.substring(dotIndex);
            else extName = ".png";
            File outFile = new File(mContext.getCacheDir(), System.currentTimeMillis() + extName);
            boolean res = false;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions, so no pixels are allocated for the size
            // check.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fFilePath, options);
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            // inSampleSize doubles while both halved dimensions stay at or above 720 high and 1024
            // wide. For 4000 wide by 3000 high, the halves are 2000 and 1500, so sample 1 passes
            // and becomes 2; then 1000 is below 1024, and the image decodes at 2000 by 1500.
            if (height > 720 || width > 1024) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                while ((halfHeight / inSampleSize) >= 720 && (halfWidth / inSampleSize) >= 1024)
                    inSampleSize *= 2;
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(fFilePath, options);
            // An undecodable file gives a null bitmap, which skips compression and keeps the
            // original path.
            if (bitmap != null) {
                int quality = 100;
                Bitmap.CompressFormat mFormat;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                String extStr = extName.toLowerCase(Locale.ROOT);
                // Extensions are compared in lower case; any besides .png, .jpg and .webp fall
                // back to PNG.
                if (TextUtils.equals(".png", extStr)) mFormat = Bitmap.CompressFormat.PNG;
                else if (TextUtils.equals(".jpg", extStr)) mFormat = Bitmap.CompressFormat.JPEG;
                else if (TextUtils.equals(".webp", extStr)) mFormat = Bitmap.CompressFormat.WEBP;
                else mFormat = Bitmap.CompressFormat.PNG;
                while (true) {
                    bitmap.compress(mFormat, quality, bos);
                    if (bos.toByteArray().length <= (2048 * 1024)) break;
                    // Past the size check the output is over 2048 KB, so the first branch picks a
                    // step of 60. For example, quality 100 drops to 40, and if that pass is still
                    // too big, quality becomes -20 and the loop stops with bos just reset.
                    int size = bos.toByteArray().length / 1024;
                    int step;
                    if (size > 1000) step = 60;
                    else if (size > 750) step = 40;
                    else if (size > 500) step = 20;
                    else step = 10;
                    // compress appends to bos, so it must be emptied before each retry.
                    bos.reset();
                    quality -= step;
                    if (quality < 30) break;
                }
                try (FileOutputStream fos = new FileOutputStream(outFile)) {
                    byte[] data = bos.toByteArray();
                    // An empty buffer writes nothing and leaves res false, so the original file is
                    // uploaded.
                    if (data.length > 0) {
                        fos.write(data);
                        fos.flush();
                        res = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    res = false;
                } finally {
                    LightUtils.recycle(bitmap);
                    LightUtils.closeQuietly(bos);
                }
            }
            // The compressed copy replaces the path only if it was written and exists.
            if (res && outFile.exists()) fFilePath = outFile.getAbsolutePath();
        }
        VIULogger.water(Log.DEBUG, TAG, "finalFilePath: " + fFilePath);
        String[] fileNameInfo = null;
        if (!TextUtils.isEmpty(fFilePath)) {
            // Splits the final path into base name and extension: /x/Pictures/cat.jpg gives cat
            // and .jpg. A path with no dot, or whose last dot comes before the last slash, fails
            // the upload.
            int separatorIndex = fFilePath.lastIndexOf('/');
            int dotIndex = fFilePath.lastIndexOf('.');
            if (separatorIndex != -1 && dotIndex != -1 && (separatorIndex < dotIndex) && dotIndex < fFilePath.length()) {
                String name = fFilePath.substring(separatorIndex + 1, dotIndex);
                String ext = fFilePath.substring(dotIndex);
                fileNameInfo = new String[]{name.trim(), ext};
            }
        }
        VIULogger.water(Log.DEBUG, TAG, "fileNameInfo: " + Arrays.toString(fileNameInfo));
        if (fileNameInfo == null) {
            postFail("FileNameInfo equals null");
            return;
        }
        // Only the base name is Base64-encoded, URL-safe and without line breaks; the extension is
        // appended in plain form.
        String fName = Base64.encodeToString(fileNameInfo[0].getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        VIULogger.water(Log.DEBUG, TAG, "finalFileName: " + fName);
        uploadUrl = String.format(uploadUrl, fName + fileNameInfo[1]);
        VIULogger.water(Log.DEBUG, TAG, "mPutFileUrl: " + uploadUrl);
        try {
            String result = LightUtils.uploadFile(uploadUrl, fFilePath);
            VIULogger.water(Log.DEBUG, TAG, "result : " + result);
            JSONObject object = new JSONObject(result);
            // A reply with retCode 0 counts as success, and optInt also reads a missing retCode as
            // 0. Invalid JSON lands in the catch and is reported with the exception message.
            if (object.optInt("retCode") == 0) postSuccess();
            else postFail("Service notification failed, please check the request parameters");
        } catch (Exception e) {
            e.printStackTrace();
            postFail(e.getMessage());
        } finally {
            uploadUrl = null;
        }
    }

    public final void postGetFile() {
        VIULogger.water(Log.DEBUG, TAG, "postGetFile");
        AppExecutors.getMainExecutor().execute(() -> openAlbum());
    }

    public final void postSuccess() {
        VIULogger.water(Log.DEBUG, TAG, "postSuccess");
        AppExecutors.getMainExecutor().execute(() -> notifyUploadSuccess());
    }

    public final void postFail(String message) {
        VIULogger.water(Log.DEBUG, TAG, "postFail: " + message);
        AppExecutors.getMainExecutor().execute(() -> notifyUploadFail(message));
    }

    public final void postPrepare(String filePath) {
        VIULogger.water(Log.DEBUG, TAG, "postPrepare");
        AppExecutors.getMainExecutor().execute(() -> showDialog(filePath));
    }

    public final void uploadImage(String filePath) {
        VIULogger.water(Log.DEBUG, TAG, "uploadImage filePath: " + filePath);
        // sendFileData passes String.valueOf(data), which turns null into the text null, so that
        // text is treated like an empty path.
        if (!TextUtils.equals(filePath, "null") && !TextUtils.isEmpty(filePath)) {
            if (!TextUtils.isEmpty(uploadUrl)) AppExecutors.getNetworkIoExecutor().execute(() -> compressAndUpload(filePath));
            else postFail("mPutFileUrl is empty");
        } else postFail("filePath is empty");
    }

    @Override
    public void deny(String[] permissions) {
        VIULogger.water(Log.DEBUG, TAG, "permission deny: " + Arrays.toString(permissions));
    }

    @Override
    public void grand(String[] permissions) {
        if (!LightUtils.hasPermission(this.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VIULogger.water(Log.DEBUG, TAG, "permission grand: No permission");
            return;
        }
        postGetFile();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handled only while an upload template is pending; cancelled picks and other request
        // codes return false.
        if (requestCode == 1801 && resultCode == Activity.RESULT_OK && data != null && !TextUtils.isEmpty(uploadUrl)) {
            Uri uri = data.getData();
            String path = LightUtils.getPathFromUri(mActivity, uri);
            if (TextUtils.isEmpty(path)) {
                postFail("Unable to get file path");
                return true;
            }
            // The dialog is requested before the upload work is queued.
            postPrepare(path);
            uploadImage(path);
            return true;
        }
        return false;
    }

    @Override
    public void onWork(Bundle args) {
        VIULogger.water(Log.DEBUG, TAG, "UploadImageTask onWork");
        uploadUrl = args.getString("fileUrl");
        if (!LightUtils.hasPermission(this.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VIULogger.water(Log.DEBUG, TAG, "UploadImageTask requestPermissions");
            LightPermissionManager.requestOrDispatchPermission(new CloudTaskPermissionRequest(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 21000002));
            return;
        }
        postGetFile();
    }

    @Override
    public boolean sendFileData(ActionType type, Object data) {
        if (type == ActionType.BEFORE_ALBUM_OPEN) {
            // BEFORE_ALBUM_OPEN data is taken as the picked file path and uploaded directly,
            // bypassing the picker.
            uploadImage(String.valueOf(data));
            return true;
        }
        return false;
    }
}
