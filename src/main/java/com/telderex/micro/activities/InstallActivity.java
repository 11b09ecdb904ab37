package com.telderex.micro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands the downloaded APK (extra "apkPath") to the system installer, through the manifest's
 * FileProvider, and closes.
 */
public class InstallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String apkPath = getIntent().getStringExtra("apkPath");
        if (!TextUtils.isEmpty(apkPath)) {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // a file link given to another app throws from Android 7 on
                intent.setData(FileProvider.getUriForFile(this, "com.telderex.micro.install", new File(apkPath)));
                startActivity(intent);
            } catch (Exception ignored) {
                // no installer on this device, or an APK outside the provider's folders
            }
        }
        finish();
    }
}
