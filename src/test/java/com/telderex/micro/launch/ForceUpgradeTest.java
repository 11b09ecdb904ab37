/*
 * Feeds GameActivity a local app_config with a forced upgrade, through the debug_config
 * preference, and follows the upgrade from dialog to installer. A FileServer over a temp directory
 * serves the new APK. The test waits for the dialog holding the circle progress view, checks that
 * the presenter has no session, and clicks the dialog's first button. It then polls for the
 * InstallActivity intent and runs InstallActivity on it to check the install request it sends.
 */
package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.telderex.micro.R;
import com.telderex.micro.activities.InstallActivity;
import com.telderex.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubs.FileServer;

/**
 * A forced upgrade in app_config blocks the game: the upgrade dialog shows and no session starts;
 * its button fetches the APK (from a local file server) and hands it to the installer screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpgradeTest {

    @Test
    public void forcedUpgradeBlocksTheGameAndInstallsTheNewApk() throws Exception {
        File root = Files.createTempDirectory("upgrade").toFile();
        // A known size of 4096 bytes lets the fetched file's length prove the whole APK arrived.
        Files.write(new File(root, "new.apk").toPath(), new byte[4096]);
        try (FileServer server = new FileServer(root, 0)) {
            // the debug screen's local app_config file
            File config = new File(root, "app_config.json");
            // A forced upgrade with a download URL on the local server, wrapped in the ret and
            // body envelope around app_config.
            Files.write(config.toPath(), ("{\"ret\":{\"code\":0},\"body\":{\"app_config\":{\"orientation\":\"landscape\","
                    + "\"upgrade\":{\"isForceUp\":true,\"mPkgVersion\":100000,\"mPkgDownloadURL\":\""
                    + server.baseUrl() + "/new.apk\"}}}}").getBytes(StandardCharsets.UTF_8));
            // Points the game screen at the local file instead of a config URL, the way the debug
            // screen does.
            SharedPrefs.set("debug_config", config.getPath());

            GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            Dialog upgrade = waitForDialogWith(R.id.circle_progress);
            assertTrue(upgrade.isShowing());
            GamePresenter presenter = (GamePresenter) activity.mGameFragment.presenter;
            // The forced upgrade must stop the flow before any session is created.
            assertNull("no session is started", presenter.yiKe);

            upgrade.findViewById(R.id.first).performClick();
            Intent install = null;
            // Up to 100 passes of 50 ms looper time plus a 20 ms sleep, giving the fetch thread
            // time to finish.
            for (int i = 0; i < 100 && install == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                install = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(20);
            }
            assertNotNull(install);
            assertEquals(InstallActivity.class.getName(), install.getComponent().getClassName());
            String apkPath = install.getStringExtra("apkPath");
            assertEquals(4096, new File(apkPath).length());
            // the installer gets a content link, as a file link given to another app throws
            InstallActivity installer = Robolectric.buildActivity(InstallActivity.class, install).setup().get();
            // The installer screen hands the APK on as soon as it is set up.
            Intent installing = shadowOf(installer).getNextStartedActivity();
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, installing.getAction());
            assertEquals("content", installing.getData().getScheme());
        }
    }

    /**
     * Returns the latest dialog only once it contains the given view, so an earlier dialog without
     * it is passed over; gives up after 100 passes.
     */
    private static Dialog waitForDialogWith(int viewId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.findViewById(viewId) != null) {
                return dialog;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog with the view");
    }
}
