/*
 * Feeds MicroBaseActivity.onActivityResult with file URIs and checks which results reach the patch
 * installer, using TinkerInstaller's pending patch path and the dialogs shown. Two files are
 * written first: three raw bytes that are not a zip, and a zip holding one classes.dex entry. A
 * cancelled pick or a request code other than 1001 must leave no pending path. The non-zip file
 * reaches the installer but must not bring up the restart prompt. The zip must bring up the prompt
 * and leave a copy named patch.apk in the app's tinker directory.
 */
package com.ralmevex.micro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.telderex.micro.R;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.telderex.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Hot-fix: a patch file picked from the document picker (request 1001) goes to the patch
 * installer the Application set up with the app's reporters; other requests and cancelled picks
 * do not. A patch that is no apk is refused; an accepted one ends in the restart prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class PatchInstallTest {

    @Test
    public void pickedPatchReachesTheInstallerAndItsResultTheScreen() throws Exception {
        MicroBaseActivity activity = Robolectric.buildActivity(MicroBaseActivity.class).setup().get();
        // a game that exists locally: an applied patch asks for a restart
        SharedPrefs.writeKeyValue(activity, "game_state", "1");
        File notAPatch = new File(activity.getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAPatch)) {
            out.write(new byte[]{1, 2, 3});
        }
        File patch = new File(activity.getFilesDir(), "patch_signed.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(patch))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{4, 5, 6});
        }

        activity.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(patch)));
        activity.onActivityResult(1002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(patch)));
        // Neither the cancelled pick nor the 1002 request may hand the patch over, so the pending
        // path is still null after both.
        assertNull(TinkerInstaller.getPendingPatchPath());

        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPatch)));
        // The installer's outcome is handled on the main thread, so the looper is idled before the
        // dialogs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The non-zip file's path is still recorded as pending, so refusal is judged only by the
        // missing restart prompt.
        assertEquals(notAPatch.getAbsolutePath(), TinkerInstaller.getPendingPatchPath());
        String prompt = activity.getString(R.string.downloaded_alert_text_one);
        assertFalse(shows(prompt));

        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(patch)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(prompt));
        // Only the accepted zip leaves patch.apk inside the directory that getDir("tinker", 0)
        // returns.
        assertTrue(new File(activity.getDir("tinker", 0), "patch.apk").isFile());
    }

    /**
     * Scans every dialog Robolectric recorded as shown and matches one that is still showing and
     * whose R.id.message view holds exactly the given text. contentEquals compares against the
     * view's CharSequence directly, and a dialog without that view is skipped.
     */
    private static boolean shows(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.message);
            if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) {
                return true;
            }
        }
        return false;
    }
}
