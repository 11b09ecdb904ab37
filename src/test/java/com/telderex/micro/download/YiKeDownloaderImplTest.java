/*
 * Exercises the public downloader against a local file server that serves a 256 KiB random file.
 * Each test builds a fresh downloader and registers an Events recorder before starting it. It then
 * calls await to pump the main looper, where the downloader delivers its callbacks, until success
 * or failure arrives. The second test stands in for a process restart: it clears the
 * DownloadManager and DbManager singletons between a paused run and a new run. It then checks that
 * the new run's range request starts at the bytes already on disk.
 */
package com.telderex.micro.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telderex.base.YiKeApp;
import com.telderex.db.DbManager;
import com.telderex.micro.dao.DownloadDaoImpl;
import com.telderex.micro.dao.DownloadRecord;
import com.telderex.sdk.YiKeDownloader;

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
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.FileServer;

/** The public downloader (YiKeDownloaderImpl, as YiKeManager.createYiKeDownloader makes it). */
@RunWith(RobolectricTestRunner.class)
public class YiKeDownloaderImplTest {
    /**
     * Holds the served directory; the rule deletes it after each test, which is why setUp writes
     * game.apk again every time.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private Application app;
    private FileServer server;
    private byte[] content;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        YiKeApp.setContext(app);
        // Clearing both singletons makes the first getInstance in each test build new ones bound
        // to the current application, instead of reusing a database helper or task registry left
        // by an earlier test.
        DbManager.instance = null;
        DownloadManager.instance = null;
        content = new byte[256 * 1024];
        // A fixed seed gives the same 262144 bytes on every run, and random content lets the
        // digest comparison catch any misplaced or repeated block.
        new Random(7).nextBytes(content);
        Files.write(new File(served.getRoot(), "game.apk").toPath(), content);
        // Port 0 lets the system pick a free port; the tests read it back through baseUrl.
        server = new FileServer(served.getRoot(), 0);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void fetchesServedFileWithProgressAndSuccess() throws Exception {
        Events events = new Events();
        YiKeDownloader downloader = new YiKeDownloaderImpl();
        downloader.init(app, server.baseUrl() + "/game.apk", events, null);
        downloader.start();

        // Waits for either terminal callback, so a failure ends the wait at once instead of
        // running to the 60 s limit; the next line turns it into an assertion.
        await(() -> events.successPath != null || events.failCode != 0);
        assertEquals(0, events.failCode);
        assertTrue(events.started);
        // The last reported percentage must be 100, not merely some progress.
        assertEquals(Integer.valueOf(100), events.progress.get(events.progress.size() - 1));
        assertEquals(downloader.getFilePath(), events.successPath);
        byte[] fetched = Files.readAllBytes(new File(events.successPath).toPath());
        assertArrayEquals(md5(content), md5(fetched));
        assertTrue(downloader.isFinished());
    }

    @Test
    public void pausedDownloadResumesFromOffsetSavedInYikeDb() throws Exception {
        String url = server.baseUrl() + "/game.apk";
        // The first run must still be in progress after three progress callbacks so that pause
        // lands mid-file; resetStats(32) on the shared DownloadManager sets that up, and
        // resetStats(0) resets it before the second run.
        DownloadManager.getInstance().resetStats(32);
        Events first = new Events();
        YiKeDownloader downloader = new YiKeDownloaderImpl();
        downloader.init(app, url, first, null);
        downloader.start();
        await(() -> first.progress.size() >= 3);
        downloader.pause();
        // Release only after onPaused, so the partial file and its record are settled before the
        // simulated restart.
        await(() -> first.paused);
        downloader.release();

        // A new process: no task in memory, only the file and its row in yike.db.
        DownloadManager.instance = null;
        DbManager.instance = null;
        // The partial file's length is the resume point the second run must request; the check
        // below requires it to be strictly between empty and complete.
        long offset = new File(downloader.getFilePath()).length();
        assertTrue(offset > 0 && offset < content.length);
        // Reads the yike.db row through a fresh DbManager: the record must keep the full content
        // length and finished == 0 for the resume to be possible.
        DownloadRecord saved = new DownloadDaoImpl(new DbManager(app).dbHelper).findByUrl(url);
        assertNotNull(saved);
        assertEquals(content.length, saved.contentLength);
        assertEquals(0, saved.finished);

        DownloadManager.getInstance().resetStats(0);
        Events second = new Events();
        YiKeDownloader again = new YiKeDownloaderImpl();
        again.init(app, url, second, null);
        again.start();
        await(() -> second.successPath != null || second.failCode != 0);
        assertEquals(0, second.failCode);
        // The last request must carry a range starting exactly at the saved length; for example,
        // with 98304 bytes on disk it reads "GET /game.apk bytes=98304-".
        assertEquals("GET /game.apk bytes=" + offset + "-", server.requests.get(server.requests.size() - 1));
        assertArrayEquals(md5(content), md5(Files.readAllBytes(new File(second.successPath).toPath())));
    }

    static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    /** Runs the main looper (where the downloader reports) until the condition holds, 60 s at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls rather than blocks: each pass advances the main looper clock by 100 ms so posted
        // callbacks run, then sleeps 10 ms so the download thread can move on; the assertion fails
        // the test after 60 s.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Records each callback for the polling conditions. The fields are volatile and progress is
     * copy-on-write, so reads in await see the writes whichever thread delivers them.
     */
    static class Events implements YiKeDownloader.Event {
        volatile boolean started;
        volatile boolean paused;
        volatile String successPath;
        volatile int failCode;
        final List<Integer> progress = new CopyOnWriteArrayList<>();

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onProgress(int percent) {
            progress.add(percent);
        }

        @Override
        public void onSuccess(String filePath) {
            successPath = filePath;
        }

        @Override
        public void onFailed(int code, String msg) {
            // Only the code is kept; a non-zero code ends await and fails the assertEquals(0, ...)
            // that follows.
            failCode = code;
        }

        @Override
        public void onPaused() {
            paused = true;
        }

        /**
         * Speed reports are ignored; neither test checks them.
         */
        @Override
        public void onRealSpeed(int speedKbps) {
        }
    }
}
