/*
 * Relays a bitmap save result to its DownloadImageTask: a failure becomes a directory-creation
 * error through postSaveFail, and a success hands the saved file to postSaveSuccess.
 */
package com.draletro.ui.image;

import com.draletro.ui.util.FailureCallback;

import java.io.File;

public class DirectoryCallback implements FailureCallback {

    public final DownloadImageTask task;

    public DirectoryCallback(DownloadImageTask task) {
        this.task = task;
    }

    @Override
    public void onFailure() {
        task.postSaveFail("Failed to create directory");
    }

    @Override
    public void onSuccess(File file) {
        task.postSaveSuccess(file);
    }
}
