/*
 * Runs YiKe sessions end to end under Robolectric. GameServerStandIn plays the game server, its
 * acc URL placed in the app's meta-data, and a FileServer serves sdk_config from a temporary
 * folder. setUp starts both servers, initializes EventTrack, fixes ANDROID_ID and writes the
 * meta-data. startSession then calls init, setRenderTarget, setOnStatusListener and start, in that
 * order. Status codes and their bundles go into two parallel lists, and waitFor idles the main
 * looper between polls. tearDown releases the session and waits for GameFlowManager to be idle
 * before closing both servers.
 */
package com.telderex.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.LightPlayImpl;
import com.draletro.core.gameFlow.GameFlowCode;
import com.draletro.core.gameFlow.GameFlowManager;
import com.telderex.entity.RunningLimit;
import com.telderex.micro.gamestart.GamePresenter;
import com.telderex.micro.gamestart.SessionState;
import com.telderex.micro.handler.FileSyncTask;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YiKe;
import com.telderex.sdk.YiKeManager;
import com.telderex.utils.SharedPrefs;

import app.util.AppLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.FileServer;
import stubs.GameServerStandIn;

/**
 * A YiKe session as the host drives it (init, render target, listener, start), from
 * YiKeManager.createYiKeInstance to the game-server stand-in, with sdk_config from a local file server.
 */
@RunWith(RobolectricTestRunner.class)
public class YiKeSessionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * statuses and extras stay index-aligned, one bundle per status, with an empty Bundle when
     * none is given. Copy-on-write lists let the tests read them while callbacks may still be
     * adding.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final List<Bundle> extras = new CopyOnWriteArrayList<>();
    private GameServerStandIn server;
    private FileServer configServer;
    private Activity activity;
    private YiKe yiKe;

    @Before
    public void setUp() throws Exception {
        server = new GameServerStandIn(0, 0).start();
        configServer = new FileServer(folder.getRoot(), 0);
        // as the host's MicroManager.init does before any session
        EventTrack.initialize(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        ApplicationInfo app = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // The package's metaData may be null, so a Bundle is created before ACC_URL_KEY is put
        // into it.
        if (app.metaData == null) {
            app.metaData = new Bundle();
        }
        app.metaData.putString(LightPlayImpl.ACC_URL_KEY, server.accUrl());
    }

    @After
    public void tearDown() throws Exception {
        if (yiKe != null) {
            yiKe.release();
        }
        // The session ends asynchronously after release, so the servers are closed only once the
        // flow is idle or 10 s have passed.
        waitFor(() -> GameFlowManager.getInstance().getState() == GameFlowCode.idle);
        configServer.close();
        server.stop();
    }

    /** Serves {"ret":{"code":0},"body":{"sdk_config":{RunningLimit...}}} and returns its URL. */
    private String serveConfig(int memoryLimit, String blackListed) throws Exception {
        // Only RunningLimit and StreamParams are served. A memoryLimit of 1 lets the memory check
        // pass, while Integer.MAX_VALUE makes it fail. blackListed becomes the single entry in
        // DeviceBlackList.
        String body = "{\"ret\":{\"code\":0},\"body\":{\"sdk_config\":{\"RunningLimit\":{\"DeviceBlackList\":[\""
                + blackListed + "\"],\"MemoryLimit\":" + memoryLimit + "},\"StreamParams\":{\"FPS\":30,\"resolution\":1}}}}";
        Files.write(new File(folder.getRoot(), "sdk_config").toPath(), body.getBytes(StandardCharsets.UTF_8));
        return configServer.baseUrl() + "/sdk_config";
    }

    private void startSession(String sdkConfigUrl) {
        yiKe = YiKeManager.createYiKeInstance(activity);
        Bundle init = new Bundle();
        init.putString("gid", "1001");
        init.putString("appId", "app1");
        init.putString("bizId", "biz1");
        init.putString("accessKey", "key");
        init.putString("accessKeySecret", "secret");
        List<Integer> initCodes = new ArrayList<>();
        yiKe.init(activity, init, (code, msg) -> initCodes.add(code));
        // init must answer synchronously and exactly once, with code 0.
        assertEquals(List.of(0), initCodes);
        FrameLayout renderGroup = new FrameLayout(activity);
        yiKe.setRenderTarget(renderGroup);
        yiKe.setOnStatusListener((status, reportCode, fatal, bundle) -> {
            // Status 2587 is left out of both lists, so the sequences the tests assert contain
            // only the other codes.
            if (status != 2587) {
                statuses.add(status);
                extras.add(bundle == null ? new Bundle() : bundle);
            }
        });
        Bundle start = new Bundle();
        start.putString("sdkConfigUrl", sdkConfigUrl);
        yiKe.start("1001", start);
    }

    private SessionState session() {
        // Reaches the session state through the presenter's model field, which lets the tests read
        // the config the session actually loaded.
        return (SessionState) ((GamePresenter) ((YiKeSdkImpl) yiKe).model).model;
    }

    private static String closedUrl() throws Exception {
        // The socket is closed by the time the method returns, so the URL names a local port with
        // no listener and the config fetch fails.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/sdk_config";
        }
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The loop ends silently after 10 s; a timeout shows up only as a failing assertion
        // afterwards.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs any main-thread work posted at the moment the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initThenStartReachPlayStatuses() throws Exception {
        startSession(serveConfig(1, "none"));
        waitFor(() -> statuses.contains(2058));

        // The statuses must arrive in exactly this order. extras index 2 is the bundle for 2008,
        // with total 3, and index 4 is the bundle for 2058, carrying the first uuid the server
        // handed out.
        assertEquals(List.of(2001, 2002, 2008, 2004, 2058), statuses);
        assertEquals(3, extras.get(2).getInt("total"));
        assertEquals(server.userIds.get(0), extras.get(4).getString("uuid"));
        // MemoryLimit 1 can come only from the served file, which proves the fetched config
        // replaced the built-in one.
        assertEquals(1, session().cloudConfig.getRunningLimit().getMemoryLimit());
        assertTrue(configServer.requests.contains("GET /sdk_config"));
        waitFor(() -> server.lsPaths.contains("/launch"));
        assertTrue(server.lsPaths.contains("/launch"));
    }

    @Test
    public void initForceQuitsTheStoredStaleSession() throws Exception {
        startSession(serveConfig(1, "none"));
        waitFor(() -> GameFlowManager.getInstance().isPlaying());
        // The running session's flow id is read through debug_get so it can be stored as the stale
        // session.
        String flowId = (String) APIFactory.createILightPlay().debug_get("8DF20A61-298E-4696-A1ED-22C51E47CDCF1051");
        // what the host stores at 2058; the next init ends that session
        SharedPrefs.set("uuid", "u-old");
        SharedPrefs.set("flowId", flowId);
        yiKe.release();
        // the debug screen's log switch on, so ForceQuitLogger's line is logged
        SharedPrefs.putBoolean("debug_log", true);
        AppLog.setDebugEnabled(true);
        startSession(serveConfig(1, "none"));
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("onForceQuit")));

        // Exactly one force-quit must reach the server. It carries the stored flowId and uuid
        // together with the new init's gid and accessKey.
        assertEquals(1, server.forceQuits.size());
        assertEquals(flowId, server.forceQuits.get(0).get("flowId"));
        assertEquals("u-old", server.forceQuits.get(0).get("uuid"));
        assertEquals("1001", server.forceQuits.get(0).get("gid"));
        assertEquals("key", server.forceQuits.get(0).get("accessKey"));
        // After the force-quit, the server must no longer list the old flow id among its sessions.
        assertFalse(server.sessions.contains(flowId));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("onForceQuit code: 0 message: ")));
    }

    @Test
    public void initWithAStoredSessionAndNoGidStillAnswers() throws Exception {
        // a session an earlier start left stored, and init params without the game id
        SharedPrefs.set("uuid", "u-old");
        SharedPrefs.set("flowId", "f-old");
        yiKe = YiKeManager.createYiKeInstance(activity);
        Bundle init = new Bundle();
        init.putString("appId", "app1");
        init.putString("bizId", "biz1");
        init.putString("accessKey", "key");
        List<Integer> initCodes = new ArrayList<>();
        yiKe.init(activity, init, (code, msg) -> initCodes.add(code));

        // Even without a gid, init still answers 0 and still ends the stored session by its flow
        // id.
        assertEquals(List.of(0), initCodes);
        waitFor(() -> server.forceQuits.size() == 1);
        assertEquals("f-old", server.forceQuits.get(0).get("flowId"));
    }

    @Test
    public void unreachableConfigUrlFallsBackToBuiltInConfig() throws Exception {
        startSession(closedUrl());
        waitFor(() -> statuses.contains(2001));

        RunningLimit limit = session().cloudConfig.getRunningLimit();
        // The fetch fails, so the built-in config applies, with MemoryLimit 800 and "XXXABC" as
        // the first blacklist entry, and the session still reaches 2001.
        assertEquals(800, limit.getMemoryLimit());
        assertEquals("XXXABC", limit.getDeviceBlackList()[0]);
        assertEquals(2001, (int) statuses.get(0));
    }

    @Test
    public void blackListedDeviceOrTooLittleMemoryGets2588() throws Exception {
        // Listing Build.MODEL in DeviceBlackList must stop the session with the single status
        // 2588.
        startSession(serveConfig(1, Build.MODEL));
        waitFor(() -> !statuses.isEmpty());
        assertEquals(List.of(2588), statuses);
        yiKe.release();
        statuses.clear();

        // A memory limit no device meets also yields only 2588, with a message in its bundle. In
        // neither case is any acc command sent to the server.
        startSession(serveConfig(Integer.MAX_VALUE, "none"));
        waitFor(() -> !statuses.isEmpty());
        assertEquals(List.of(2588), statuses);
        assertNotNull(extras.get(0).getString("message"));
        assertTrue(server.accCommands.isEmpty());
    }

    @Test
    public void captureWithoutFrameRestartAndReleaseReachTheServer() throws Exception {
        startSession(serveConfig(1, "none"));
        waitFor(() -> GameFlowManager.getInstance().isPlaying());
        assertTrue(GameFlowManager.getInstance().isPlaying());

        List<Integer> captureCodes = new CopyOnWriteArrayList<>();
        yiKe.captureFrame((code, bitmap) -> captureCodes.add(code));
        waitFor(() -> server.lsPaths.contains("/screenshot"));
        assertTrue(server.lsPaths.contains("/screenshot"));
        // The capture answer arrives later on the main thread, so the test sleeps and then
        // advances the looper's clock by 200 ms. With no frame rendered, the callback receives
        // code 2.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(2), captureCodes);

        yiKe.restartGame();
        waitFor(() -> server.lsPaths.contains("/restartGame"));
        assertTrue(server.lsPaths.contains("/restartGame"));

        yiKe.release();
        // The field is set to null so that tearDown does not release the session a second time.
        yiKe = null;
        waitFor(() -> server.lsPaths.contains("/cancel"));
        assertTrue(server.lsPaths.contains("/cancel"));
        waitFor(() -> !GameFlowManager.getInstance().isPlaying());
        assertFalse(GameFlowManager.getInstance().isPlaying());
    }

    @Test
    public void fileSyncSkipsAnEmptyPathAndFetchesTheNextOne() throws Exception {
        startSession(serveConfig(1, "none"));
        waitFor(() -> GameFlowManager.getInstance().isPlaying());
        server.files.put("save.dat", new byte[]{1, 2, 3});
        // The file_paths list puts an empty entry before the target path. The task must skip the
        // empty entry and fetch the target's 3 bytes from server.files through /getFile.
        File target = new File(folder.getRoot(), "save.dat");

        // an empty entry before it does not end the list
        new FileSyncTask().execute(activity, "{\"operationData\":{\"file_paths\":[\"\",\""
                + target.getAbsolutePath() + "\"]}}");
        // The wait ends once all 3 bytes are written to the target file.
        waitFor(() -> target.length() == 3);

        assertTrue(server.lsPaths.contains("/getFile"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(target.toPath()));
    }
}
