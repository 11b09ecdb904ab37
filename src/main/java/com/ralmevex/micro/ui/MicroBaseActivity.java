/*
 * Game activity that feeds patch files to Tinker from two sources, a file picked through request
 * code 1001 and a finished download, and shows patch progress from TinkerReport state changes it
 * registers for in onCreate.
 */
package com.ralmevex.micro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;
import com.telderex.micro.launch.GameActivity;

import report.TinkerReport;

import com.telderex.utils.UriUtils;

public class MicroBaseActivity extends GameActivity {
    private final TinkerReport.DownloadListener downloadListener = new TinkerReport.DownloadListener() {
        @Override
        public void onStateChanged(final int state) {
            // Handling is posted through runOnUiThread so the view updates run on the UI thread
            // whatever thread reports the state; states other than applied and failed are ignored.
            runOnUiThread(() -> handleState(state));
        }

        private void handleState(int state) {
            if (state == TinkerReport.STATE_PATCH_APPLIED) {
                showResComplete();
            } else if (state == TinkerReport.STATE_PATCH_FAILED) {
                showDownloadState(true);
            }
        }

        @Override
        public void onPathReady(String path) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (resultCode == RESULT_OK) {
            // Only a successful result for request 1001 is handled: the picked URI is turned into
            // a file path and given to Tinker with the application context.
            if (requestCode == 1001) {
                Uri uri = data.getData();
                String path = UriUtils.getPathFromUri(this, uri);
                ShareTinkerLog.i("Tinker.MicroBaseActivity", "Patch path : " + path);
                TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), path);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TinkerReport.setDownloadListener(downloadListener);
    }

    @Override
    public void onDownloadFinished(final String result) {
        // TextUtils.isEmpty is true for both null and an empty string, so neither starts a patch
        // install.
        if (TextUtils.isEmpty(result)) {
            ShareTinkerLog.i("Tinker.MicroBaseActivity", "MicroBaseActivity Patch Path is Empty");
            return;
        }
        TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), result);
    }
}
