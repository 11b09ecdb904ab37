/*
 * Tests how a DownloadTask from DownloadManager.getInstance().createTask ends, against a
 * FileServer whose served folder holds patch.bin, 40000 zero bytes, with a second temporary folder
 * as the save target. Each test registers a Failure listener, starts its tasks, and polls until
 * the listener reports, advancing Robolectric's main looper each round so that work posted there
 * runs. The server's request log shows how many fetches were made.
 */
package com.telderex.micro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telderex.base.YiKeApp;
import com.telderex.db.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubs.FileServer;

/** How a task ends when the file is wrong or the server fails. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    @Rule
    public TemporaryFolder saved = new TemporaryFolder();

    private FileServer server;

    @Before
    public void setUp() throws Exception {
        YiKeApp.setContext(RuntimeEnvironment.getApplication());
        // Clears the cached singletons so each test builds its database and download manager
        // against this test's application context.
        DbManager.instance = null;
        DownloadManager.instance = null;
        Files.write(new File(served.getRoot(), "patch.bin").toPath(), new byte[40000]);
        server = new FileServer(served.getRoot(), 0);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void md5MismatchAndServerErrorEndInFailureCodes() throws Exception {
        Failure wrongMd5 = new Failure();
        // Arguments are URL, save folder, file name, id and expected md5; the test expects the
        // checksum check on this file to end in code 1001.
        DownloadTask checked = DownloadManager.getInstance().createTask(server.baseUrl() + "/patch.bin",
                saved.getRoot().getPath(), "patch.bin", "id", "00000000000000000000000000000000");
        checked.setWifiOnly(true);
        checked.addListener(wrongMd5);
        checked.start();
        // Three retries, 10 s apart, then the task gives up.
        Failure missing = new Failure();
        // absent.bin is never served and no md5 is given; the test expects this task to end in
        // code 1006.
        DownloadTask absent = DownloadManager.getInstance().createTask(server.baseUrl() + "/absent.bin",
                saved.getRoot().getPath(), "absent.bin", "id", null);
        absent.addListener(missing);
        absent.start();

        long end = System.currentTimeMillis() + 60000;
        while (wrongMd5.code == 0 || missing.code == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advancing the main looper's clock by one second per round lets delayed work posted
            // to it come due without waiting the real 10 s per retry; the 60 s real-time limit
            // stops a task that never reports.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertEquals(1001, wrongMd5.code);
        assertEquals(1006, missing.code);
        // Four requests: the first attempt plus the three retries.
        assertEquals(4, server.requests.stream().filter(r -> r.startsWith("GET /absent.bin")).count());
        assertTrue(!wrongMd5.succeeded && !missing.succeeded);
    }

    @Test
    public void fileOfKnownSizeWithoutRecordSucceedsWithoutFetching() throws Exception {
        // the patch is on disk at its listed size, but yike.db has no row for its url
        Files.write(new File(saved.getRoot(), "patch.bin").toPath(), new byte[40000]);
        Failure done = new Failure();
        // This overload takes the id first and the expected size last; with a file of exactly
        // 40000 bytes already on disk, the task is expected to succeed without a request, which
        // the empty request log confirms.
        DownloadTask task = DownloadManager.getInstance().createTask("id", server.baseUrl() + "/patch.bin",
                saved.getRoot().getPath(), "patch.bin", null, 40000);
        task.addListener(done);
        task.start();

        long end = System.currentTimeMillis() + 10000;
        while (!done.succeeded && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.succeeded);
        assertEquals(0, done.code);
        assertTrue(server.requests.isEmpty());
    }

    /**
     * Records both outcomes: succeeded on success, and the error code on failure, where 0 means no
     * failure has been reported.
     */
    static class Failure implements DownloadTask.DownloadListener {
        volatile int code;
        volatile boolean succeeded;

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress, long currentBytes) {
        }

        @Override
        public void onSuccess() {
            succeeded = true;
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            code = errCode;
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onMilestone(int percent, long elapsedMillis) {
        }
    }
}
