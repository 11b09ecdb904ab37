package com.ralmevex.micro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.tinker.lib.tinker.TinkerInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import report.TinkerReport;

/**
 * Hot-fix: a patch file picked from the document picker (request 1001) is handed to the patch
 * installer; other requests and cancelled picks are not.
 */
@RunWith(RobolectricTestRunner.class)
public class PatchInstallTest {

    @Test
    public void pickedPatchPathReachesTheInstaller() throws Exception {
        ActivityController<MicroBaseActivity> controller = Robolectric.buildActivity(MicroBaseActivity.class).setup();
        MicroBaseActivity activity = controller.get();
        File patch = new File(activity.getFilesDir(), "patch_signed.apk");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            out.write(new byte[]{1, 2, 3});
        }
        Intent picked = new Intent().setData(Uri.fromFile(patch));

        activity.onActivityResult(1001, Activity.RESULT_CANCELED, picked);
        activity.onActivityResult(1002, Activity.RESULT_OK, picked);
        assertNull(TinkerInstaller.getPendingPatchPath());

        activity.onActivityResult(1001, Activity.RESULT_OK, picked);
        assertEquals(patch.getAbsolutePath(), TinkerInstaller.getPendingPatchPath());
    }
}
