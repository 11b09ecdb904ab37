/*
 * Tests the download controllers that DownloadTaskFactory.createTask returns for micro type 1
 * (ResDownloader, a resource zip plus optional patches) and micro type 2 (an APK download),
 * against a local FileServer that serves files from a temporary folder. Each test writes the
 * files, builds a GameApk listing their URLs, prepares the controller with the AUTO cloud config,
 * starts it, and polls through YiKeDownloaderImplTest.await until the Recorder sees a finish or a
 * failure. setUp clears the cached database and download manager singletons and saves the global
 * micro type and patch URLs that tests change, and tearDown restores them. The two RTT tests feed
 * reportRtt and read the adjuster's rate limit and speed reports.
 */
package com.telderex.micro.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telderex.base.YiKeApp;
import com.telderex.config.YiKeConfig;
import com.telderex.db.DbManager;
import com.telderex.entity.CloudConfig;
import com.telderex.entity.GameApk;
import com.telderex.micro.downloadapi.DownloadListener;
import com.telderex.micro.downloadapi.DownloadManager;
import com.telderex.utils.SystemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.util.FileUtil;
import stubs.FileServer;

/** The in-game download controllers, as DownloadTaskFactory makes them for each install mode. */
@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {
    /** Starts at once, on any network. */
    static final String AUTO = "{\"DownloadInfo\":{\"downloadConfig\":{\"autoDownload\":{\"type\":1,\"waitSec\":0},"
            + "\"strategyID\":2,\"nonWifiStrategyID\":2,\"strategy\":[{\"id\":2,\"c1\":800,\"p1\":0.8,\"factor1\":1.4,"
            + "\"factor2\":1.9,\"factor3\":3,\"initSpeed\":2000,\"minSpeed\":200}]}}}";

    /**
     * Root of everything the FileServer serves: a file written at a relative path here is fetched
     * at server.baseUrl() + "/" + that path.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private Application app;
    private FileServer server;
    private Recorder recorder;
    private int microType;
    private String[] patchUrls;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        YiKeApp.setContext(app);
        // Clears the static singletons so a database or download manager left by an earlier test
        // is not reused with this test's application.
        DbManager.instance = null;
        com.telderex.micro.download.DownloadManager.instance = null;
        server = new FileServer(served.getRoot(), 0);
        recorder = new Recorder();
        // The micro type and patch URLs are global settings that the tests overwrite, so they are
        // saved here and put back in tearDown.
        microType = YiKeConfig.getMicroType();
        patchUrls = new String[]{YiKeConfig.getPatchListUrl(), YiKeConfig.getPatchFileUrl(), YiKeConfig.getHarryPatchUrl()};
    }

    @After
    public void tearDown() {
        server.close();
        YiKeConfig.setMicroType(microType);
        YiKeConfig.setPatchUrls(patchUrls[0], patchUrls[1], patchUrls[2]);
    }

    @Test
    public void resDownloaderUnpacksServedZipIntoYikeFolders() throws Exception {
        byte[] assets = "assets apk".getBytes("UTF-8");
        byte[] lib = "native lib".getBytes("UTF-8");
        GameApk apk = serveResZip(assets, lib);

        YiKeConfig.setMicroType(1);
        DownloadManager controller = DownloadTaskFactory.createTask(app, recorder);
        assertTrue(controller instanceof ResDownloader);
        controller.prepare(apk, new Gson().fromJson(AUTO, CloudConfig.class), false);
        controller.start();
        // Waiting on either outcome means a failure ends the wait at once; the failCode assertion
        // comes first so a failure shows its code.
        YiKeDownloaderImplTest.await(() -> recorder.finished != null || recorder.failCode != 0);

        assertEquals(0, recorder.failCode);
        assertTrue(recorder.states.contains(7));
        // The yike folder sits beside the files folder, in the app's data directory.
        File yike = new File(app.getFilesDir().getParentFile(), "yike");
        assertArrayEquals(assets, Files.readAllBytes(new File(yike, "app_assets/assets_ext.apk").toPath()));
        assertArrayEquals(lib, Files.readAllBytes(new File(yike, "app_lib/libgame.so").toPath()));
        assertTrue(ResDownloader.isLocalGameReady(app));
        controller.release();
    }

    @Test
    public void resArchiveThatIsNoZipEndsInFailure1009() throws Exception {
        File zip = new File(served.getRoot(), "res.zip");
        Files.write(zip.toPath(), "not a zip".getBytes("UTF-8"));
        GameApk apk = new GameApk();
        // The listed md5 and length are those of the bytes actually served, and the version code
        // is this app's, so the download itself passes its checks and the test expects the failure
        // to come from the content not being a zip.
        apk.setMainResList(Collections.singletonList(new GameApk.MainRes(md5Hex(Files.readAllBytes(zip.toPath())),
                zip.length(), server.baseUrl() + "/res.zip", SystemUtils.getVersionCode(app))));

        YiKeConfig.setMicroType(1);
        DownloadManager controller = DownloadTaskFactory.createTask(app, recorder);
        controller.prepare(apk, new Gson().fromJson(AUTO, CloudConfig.class), false);
        controller.start();
        YiKeDownloaderImplTest.await(() -> recorder.finished != null || recorder.failCode != 0);

        assertEquals(1009, recorder.failCode);
        controller.release();
    }

    @Test
    public void resDownloaderFetchesPatchesOfOperation1002() throws Exception {
        byte[] pak = "level one".getBytes("UTF-8");
        byte[] shader = "shader cache".getBytes("UTF-8");
        serve("100/res/maps/level1.pak", pak);
        serve("100/464647/s1.bin", shader);
        // The patch list maps each relative path of a listed section ("res") to its md5 and size;
        // the file is served under 100/res/, so the version folder and section name form the
        // download path.
        String patchList = "{\"file_sections\":[\"res\"],\"res\":{\"maps/level1.pak\":[\"" + md5Hex(pak) + "\"," + pak.length
                + "]},\"mapping_version\":\"90\",\"mapping_ignorelist\":[\"maps/level1.pak\"]}";
        // Shader files are keyed by bare name and served under the engine version folder 464647
        // named in the host list's metadata.
        String shaderList = "{\"file_list\":{\"s1.bin\":[\"" + md5Hex(shader) + "\"," + shader.length
                + "]},\"mapping_version\":\"90\",\"mapping_ignorelist\":[\"464647/s1.bin\"]}";
        // A big patch list with no sections, so nothing is expected to be fetched from big_100.
        String bigList = "{\"file_sections\":[]}";
        serve("100/patchlist_android64_highastc.txt", patchList.getBytes("UTF-8"));
        serve("100/shadercachelist_es3_464647.txt", shaderList.getBytes("UTF-8"));
        serve("big_100/bigpatchlist_android64_highastc.txt", bigList.getBytes("UTF-8"));
        // Host list: the version folder "100", the md5 of the patch list, three "-" lines, then
        // JSON metadata giving engine version 464647 and the md5s of the shader list and the big
        // patch list.
        String hostList = "100\n" + md5Hex(patchList.getBytes("UTF-8")) + "\n-\n-\n-\n"
                + "{\"@metadata@\":{\"@EngineVersionForCloud@\":\"464647\",\"@shadercachelistmd5@\":"
                + "{\"shadercachelist_es3_464647.txt\":\"" + md5Hex(shaderList.getBytes("UTF-8")) + "\"},"
                + "\"@bigpatchmd5@\":\"" + md5Hex(bigList.getBytes("UTF-8")) + "\"}}\n";
        serve("patch_host.txt", hostList.getBytes("UTF-8"));
        // All three patch base URLs point at the local server, so every list and file resolves
        // against the served folder.
        YiKeConfig.setPatchUrls(server.baseUrl(), server.baseUrl(), server.baseUrl());
        GameApk apk = serveResZip("assets apk".getBytes("UTF-8"), "native lib".getBytes("UTF-8"));
        apk.setPatchResList(Collections.singletonList(
                new GameApk.PatchRes("patches", 1002, server.baseUrl() + "/patch_host.txt", false, true)));

        YiKeConfig.setMicroType(1);
        DownloadManager controller = DownloadTaskFactory.createTask(app, recorder);
        controller.prepare(apk, new Gson().fromJson(AUTO, CloudConfig.class), false);
        controller.start();
        YiKeDownloaderImplTest.await(() -> recorder.finished != null || recorder.failCode != 0);

        assertEquals(0, recorder.failCode);
        // Both the level file (under its maps/ path) and the shader file (flat) are expected in
        // LocalData/Patch, together with the patch list itself.
        File patchDir = app.getExternalFilesDir("LocalData/Patch");
        assertArrayEquals(pak, Files.readAllBytes(new File(patchDir, "maps/level1.pak").toPath()));
        assertArrayEquals(shader, Files.readAllBytes(new File(patchDir, "s1.bin").toPath()));
        assertTrue(new File(patchDir, "patchlist_android64_highastc.txt").exists());
        assertTrue(ResDownloader.isLocalGameReady(app));
        controller.release();
    }

    @Test
    public void apkDownloaderReportsApkPath() throws Exception {
        byte[] content = new byte[100000];
        Files.write(new File(served.getRoot(), "game.apk").toPath(), content);
        GameApk.ApkRes apkRes = new GameApk.ApkRes();
        apkRes.setUrl(server.baseUrl() + "/game.apk");
        GameApk apk = new GameApk();
        apk.setApkRes(apkRes);

        YiKeConfig.setMicroType(2);
        DownloadManager controller = DownloadTaskFactory.createTask(app, recorder);
        controller.prepare(apk, new Gson().fromJson(AUTO, CloudConfig.class), false);
        controller.start();
        YiKeDownloaderImplTest.await(() -> recorder.finished != null || recorder.failCode != 0);

        assertEquals(0, recorder.failCode);
        String apkPath = recorder.finished.getString("apkPath");
        assertEquals(YiKeConfig.getDownloadApkDir(app) + "/" + FileUtil.md5ShortOfString(apkRes.getUrl()), apkPath);
        assertArrayEquals(content, Files.readAllBytes(new File(apkPath).toPath()));
        assertEquals(content.length, controller.getTotalSize());
        controller.release();
    }

    /** An APK download, prepared with the AUTO strategy: big enough to be still downloading (at the strategy's 2000 kbps) when the RTT rises. */
    private BaseDownloader preparedApkDownload() throws Exception {
        // 4 << 20 is 4194304 bytes; at the strategy's 2000 kbps, stored as 2000 / 8 = 250 in
        // limitKbps, the download is meant to run long enough for the RTT reports to arrive while
        // it is active.
        Files.write(new File(served.getRoot(), "game.apk").toPath(), new byte[4 << 20]);
        GameApk.ApkRes apkRes = new GameApk.ApkRes();
        apkRes.setUrl(server.baseUrl() + "/game.apk");
        GameApk apk = new GameApk();
        apk.setApkRes(apkRes);

        YiKeConfig.setMicroType(2);
        // The cast gives the tests access to reportRtt, the adjuster and the manager's speed
        // statistics.
        BaseDownloader controller = (BaseDownloader) DownloadTaskFactory.createTask(app, recorder);
        controller.prepare(apk, new Gson().fromJson(AUTO, CloudConfig.class), false);
        return controller;
    }

    @Test
    public void rttAboveStrategyThresholdLowersRateLimit() throws Exception {
        BaseDownloader controller = preparedApkDownload();
        // RTT before the download starts gives the base: 40 ms.
        for (int i = 1; i <= 5; i++) {
            controller.reportRtt(40, 40 * i);
        }
        controller.start();
        // The limit is read only once the adjuster's handler exists, which marks the adjuster as
        // started.
        YiKeDownloaderImplTest.await(() -> controller.adjuster.handler != null);
        int initLimit = controller.manager.speedStats.limitKbps;
        // initSpeed 2000 from the AUTO strategy, divided by 8: 250.
        assertEquals(2000 / 8, initLimit);

        // 200 ms is above the ultra threshold, 40 * factor3 = 120 ms.
        controller.reportRtt(200, 400);
        YiKeDownloaderImplTest.await(() -> !recorder.speedReports.isEmpty());
        Bundle report = recorder.speedReports.get(0);
        assertEquals(200, report.getInt("nowRTT"));
        assertEquals(40, report.getInt("baseRTT"));
        // The report carries the measured RTT, the 40 ms base and LimitKbps 2400, and the stored
        // limit becomes 2400 / 8 = 300.
        assertEquals(2400, report.getInt("LimitKbps"));
        assertEquals(2400 / 8, controller.manager.speedStats.limitKbps);
        controller.stop();
        // The 4 MiB file may already have completed, so either a pause or a finish ends the wait
        // before release.
        YiKeDownloaderImplTest.await(() -> recorder.paused || recorder.finished != null);
        controller.release();
    }

    @Test
    public void downloadStartedBeforeAnyRttTakesTheBaseFromTheFirstRtts() throws Exception {
        BaseDownloader controller = preparedApkDownload();
        // the download starts at the game start, the RTTs come once the game plays
        controller.start();
        YiKeDownloaderImplTest.await(() -> controller.adjuster.handler != null);
        // The first RTT, 40 ms, arrives after the start and becomes the base; its report is
        // expected to show a non-negative DeltaKbps.
        controller.reportRtt(40, 40);
        YiKeDownloaderImplTest.await(() -> !recorder.speedReports.isEmpty());
        // 200 ms exceeds the 120 ms threshold (40 * factor3 3) while the base stays at 40, so the
        // second report's DeltaKbps is expected to be negative.
        controller.reportRtt(200, 240);
        YiKeDownloaderImplTest.await(() -> recorder.speedReports.size() >= 2);

        // the first RTT is the base, not a rise; 200 ms is above its ultra threshold (40 * 3)
        assertEquals(40, recorder.speedReports.get(0).getInt("baseRTT"));
        assertTrue(recorder.speedReports.get(0).getInt("DeltaKbps") >= 0);
        assertEquals(40, recorder.speedReports.get(1).getInt("baseRTT"));
        assertTrue(recorder.speedReports.get(1).getInt("DeltaKbps") < 0);
        controller.stop();
        YiKeDownloaderImplTest.await(() -> recorder.paused || recorder.finished != null);
        controller.release();
    }

    private void serve(String path, byte[] data) throws Exception {
        File file = new File(served.getRoot(), path);
        // Creates the intermediate folders, such as 100/res/maps, so nested paths can be served.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    /** A resource zip with an assets apk and one native library, listed for this app version. */
    private GameApk serveResZip(byte[] assets, byte[] lib) throws Exception {
        File zip = new File(served.getRoot(), "res.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/game_assets.apk"));
            out.write(assets);
            out.putNextEntry(new ZipEntry("lib/arm64-v8a/libgame.so"));
            out.write(lib);
        }
        GameApk apk = new GameApk();
        // The MainRes lists the zip's real md5 and length and this app's version code, so the
        // entry matches the running app.
        apk.setMainResList(Collections.singletonList(new GameApk.MainRes(md5Hex(Files.readAllBytes(zip.toPath())),
                zip.length(), server.baseUrl() + "/res.zip", SystemUtils.getVersionCode(app))));
        return apk;
    }

    /**
     * Lowercase hex MD5, two digits per byte; %02x formats a negative byte as unsigned, so -1
     * gives "ff" and the result is always 32 characters.
     */
    static String md5Hex(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Collects the callbacks, which arrive off the test thread; the volatile fields and
     * copy-on-write lists let the polling test thread see them. A failCode of 0 means no failure
     * so far.
     */
    static class Recorder implements DownloadListener {
        volatile Bundle finished;
        volatile int failCode;
        volatile boolean paused;
        final List<Integer> states = new CopyOnWriteArrayList<>();
        final List<Bundle> speedReports = new CopyOnWriteArrayList<>();

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onStateChanged(int state) {
            states.add(state);
        }

        @Override
        public void onDownloadInfo(int status, long currentBytes) {
        }

        @Override
        public void onFailed(int errorCode, String message) {
            failCode = errorCode;
        }

        @Override
        public void onFinished(Bundle result) {
            finished = result;
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onSpeedUpdate(Bundle result) {
            speedReports.add(result);
        }

        @Override
        public void onPaused() {
            paused = true;
        }
    }
}
