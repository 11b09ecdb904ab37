package com.draletro.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.draletro.core.common.timeout.TimeoutConstants;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.gameFlow.GameFlowCode;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.OnPlayErrorListener;
import com.draletro.play.api.OnPlayPreparedListener;
import com.draletro.play.api.OnPlayStatusExListener;
import com.draletro.play.api.OnPlayStatusListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import stubs.GameServerStandIn;

/** ILightPlay driven the way com.telderex drives it, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LightPlayFlowTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ILightPlay lightPlay = APIFactory.createILightPlay();
    /**
     * SDK callbacks write these lists while the test thread reads them, so copy-on-write lists are
     * used.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Integer> reportCodes = new CopyOnWriteArrayList<>();
    private GameServerStandIn server;

    /** Records what the host hears; like GamePresenter, it starts play once prepared. */
    private class HostListener implements OnPlayStatusListener, OnPlayErrorListener, OnPlayStatusExListener, OnPlayPreparedListener {
        @Override
        public void onStatus(int statusCode, int value1, int value2, int reportCode, String message) {
            events.add("status " + statusCode);
            reportCodes.add(reportCode);
        }

        @Override
        public void onError(int errorCode, int reportCode, String message) {
            events.add("error " + errorCode + " " + reportCode + " " + message);
        }

        @Override
        public void onStatusEx(int statusCode, int reportCode, String json) {
            events.add("statusEx " + statusCode + " " + json);
        }

        @Override
        public void onPrepared() {
            events.add("prepared");
            // Starting play from inside onPrepared matches what the host does, and leads to the
            // isPlaying state the first test waits on.
            lightPlay.startPlay(new LightPlayView(context), null);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new GameServerStandIn(0, 0).start();
    }

    @After
    public void tearDown() throws Exception {
        lightPlay.release();
        waitFor(() -> GameFlowManager.getInstance().getState() == GameFlowCode.idle);
        // These statics are shared by every test in the process; putting back the values the tests
        // override stops one test's shortened timeout from leaking into the next.
        TimeoutConstants.ALLOCATE_DELAY = 60000L;
        NetworkApi.REQUEST_TIMEOUT = 15000L;
        server.stop();
    }

    /** The ACC server the manifest's meta-data names. */
    private void setAccUrl(String accUrl) {
        // Robolectric keeps a mutable ApplicationInfo for the package, so meta-data written here
        // is what the SDK reads when initSDK runs.
        ApplicationInfo app = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        if (app.metaData == null) {
            app.metaData = new Bundle();
        }
        app.metaData.putString(LightPlayImpl.ACC_URL_KEY, accUrl);
    }

    /** An ACC URL on a port of this machine where nothing listens. */
    private static String closedAccUrl() throws IOException {
        // The socket closes when the try block ends, so the port was free a moment ago and nothing
        // listens on it now.
        try (ServerSocket s = new ServerSocket(0)) {
            return "ws://127.0.0.1:" + s.getLocalPort() + "/acc";
        }
    }

    private void prepare(String accUrl) {
        setAccUrl(accUrl);
        Bundle init = new Bundle();
        init.putString("appId", "app1");
        init.putString("bizId", "lightplay_sdk_android");
        init.putString("accessKey", "key");
        init.putString("accessKeySecret", "secret");
        init.putString("uuid", "42");
        lightPlay.initSDK(context, init);
        HostListener listener = new HostListener();
        lightPlay.setOnErrorListener(listener);
        lightPlay.setOnStatusListener(listener);
        lightPlay.setOnStatusExListener(listener);
        lightPlay.setOnPreparedListener(listener);
        Bundle launch = new Bundle();
        launch.putString("flowId", "flow-1");
        lightPlay.prepareForParams("1001", launch);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void preparedAfterQueueThenLaunchedOnStreamServer() throws Exception {
        prepare(server.accUrl());
        waitFor(() -> GameFlowManager.getInstance().isPlaying());

        // Only the first seven events are compared because later statuses can arrive while
        // playing; Math.min keeps subList from throwing on a short list, so the assert shows what
        // did arrive.
        assertEquals(List.of("status 2001", "status 2002", "statusEx 2008 {\"rank\":1,\"total\":3,\"ewtime\":10}",
                "status 2056", "status 2004", "statusEx 2004 {\"flowSessionId\":\"\"}", "prepared"),
                events.subList(0, Math.min(7, events.size())));
        assertEquals(List.of(5, 7, 21), server.accCommands);
        // Exactly one /launch request reached the stream server.
        assertEquals(List.of("/launch"), server.lsPaths);
        assertTrue(GameFlowManager.getInstance().isPlaying());
    }

    @Test
    public void unansweredLaunchIsSentAgainAfterItsTimeout() throws Exception {
        // Shortened to 2 s so the resend happens well inside waitFor's 10 s limit.
        NetworkApi.REQUEST_TIMEOUT = 2000L;
        server.launchesToIgnore = 1;
        prepare(server.accUrl());
        waitFor(() -> events.contains("prepared"));

        // The ignored launch shows up as a second 7, because the command was sent again once
        // REQUEST_TIMEOUT passed without an answer.
        assertEquals(List.of(5, 7, 7, 21), server.accCommands);
        assertEquals("status 2001", events.get(0));
    }

    @Test
    public void refusedLaunchReachesErrorListener() throws Exception {
        server.launchRefuseCode = 1200;
        prepare(server.accUrl());
        waitFor(() -> !events.isEmpty());

        assertEquals("error 2007 1200 No game server can take this launch now (code 1200).", events.get(0));
        assertTrue(!events.contains("prepared"));
    }

    @Test
    public void unreachableServerEndsInAllocationTimeout() throws Exception {
        // Cut to 1 s from the 60 s restored in tearDown, so allocation times out within waitFor.
        TimeoutConstants.ALLOCATE_DELAY = 1000L;
        prepare(closedAccUrl());
        waitFor(() -> !events.isEmpty());

        // Exactly one event: with nothing listening on the ACC port, the host hears only the
        // allocation-timeout status, and the flow stays in launchGame.
        assertEquals(List.of("status 2011"), events);
        assertEquals(List.of(ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_TIMEOUT_NOT_CONNECT.reportCode()), reportCodes);
        assertEquals(GameFlowCode.launchGame, GameFlowManager.getInstance().getState());
    }

    @Test
    public void forceQuitWithTheServerUnreachableAnswersFailure() throws Exception {
        // No prepare here: the force quit only needs the ACC URL and an initialised SDK.
        setAccUrl(closedAccUrl());
        assertEquals(List.of(ReportCode.CODE_RELEASE_BE_EXIT_REQ_FAIL.reportCode()), forceQuitCodes());
    }

    @Test
    public void forceQuitWithNoAnswerAnswersFailure() throws Exception {
        // an ACC server that takes the connection and the exit request but never answers it
        WebSocketServer silent = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { }
        };
        silent.start();
        // Polls until getPort reports the port that was bound, not the 0 that was requested.
        while (silent.getPort() == 0) {
            Thread.sleep(20);
        }
        try {
            setAccUrl("ws://127.0.0.1:" + silent.getPort() + "/acc");
            assertEquals(List.of(ReportCode.CODE_RELEASE_BE_EXIT_REQ_FAIL.reportCode()), forceQuitCodes());
        } finally {
            // Stopped in finally with a 1 s wait, so a failed assert doesn't leave the server
            // running.
            silent.stop(1000);
        }
    }

    @Test
    public void invalidGameIdFromStreamServerIsReported() throws Exception {
        // The stream server answers every launch with return code 1100202; the four /launch paths
        // below show how many attempts the flow makes before it reports the error.
        server.lsRetCode = 1100202;
        prepare(server.accUrl());
        // Waits until the flow has both reported prepared and fallen back to idle, after which all
        // the /launch attempts are in.
        waitFor(() -> events.contains("prepared") && GameFlowManager.getInstance().getState() == GameFlowCode.idle);

        assertEquals(List.of("/launch", "/launch", "/launch", "/launch"), server.lsPaths);
        assertEquals("error 1002 1100202 无效的游戏ID", events.stream().filter(e -> e.startsWith("error")).findFirst().get());
    }

    /** Asks the SDK to force quit session u1/f1 and returns the codes its listener heard. */
    private List<Integer> forceQuitCodes() throws Exception {
        // An empty init bundle is enough here, because the session to quit goes in through
        // debug_set below.
        lightPlay.initSDK(context, new Bundle());
        List<Integer> codes = new CopyOnWriteArrayList<>();
        lightPlay.setOnForceQuitListener((code, message) -> codes.add(code));
        Bundle session = new Bundle();
        session.putString("uuid", "u1");
        session.putString("flowId", "f1");
        lightPlay.debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2026", session, null, null, null);
        // Returns once the listener has heard at least one code; after the 10 s limit it returns
        // an empty list, which fails the caller's assert.
        waitFor(() -> !codes.isEmpty());
        return codes;
    }
}
