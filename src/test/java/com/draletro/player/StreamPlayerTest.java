/*
 * Plays a prepared game into a LightPlayView hosted by a Robolectric activity and checks the
 * stream from both ends. It checks the video units the renderer received, the control packets the
 * AvcServerStandIn recorded from touch and keyboard input, and the statuses heard when the stream
 * drops. play writes the ACC URL into meta-data, initialises the SDK, starts play from onPrepared
 * and returns once status 2040 has been heard, which the tests treat as the stream being up.
 * Expected control packets are built with packet: a 4-byte little-endian header of type and body
 * length, followed by the body.
 */
package com.draletro.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.api.LightPlayImpl;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.common.timeout.TimeoutConstants;
import com.draletro.core.gameFlow.GameFlowCode;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.OnPlayPreparedListener;
import com.draletro.play.api.OnPlayStatusListener;
import com.draletro.play.ui.StreamView;
import com.telderex.dialog.KeyboardInputDialog;
import com.telderex.micro.R;
import com.telderex.micro.video.DecoderRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.AvcServerStandIn;
import stubs.GameServerStandIn;

/**
 * The stream from startPlay: the session's protocol picks the websocket adapter, whose audio,
 * video and control sockets connect to the game server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {
    private final ILightPlay lightPlay = APIFactory.createILightPlay();
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private GameServerStandIn server;
    private Activity activity;
    private LightPlayView playView;

    @Before
    public void setUp() throws Exception {
        server = new GameServerStandIn(0, 0).start();
        // setup drives the activity through to resumed, so playView is attached to a window before
        // play starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        playView = new LightPlayView(activity);
        activity.setContentView(playView);
    }

    @After
    public void tearDown() throws Exception {
        // Releases and waits for idle, so the shared GameFlowManager and StreamPlayer singletons
        // are back at rest before the next test.
        lightPlay.release();
        waitFor(() -> GameFlowManager.getInstance().getState() == GameFlowCode.idle);
        server.stop();
    }

    /** Prepares a game and starts play in playView once prepared, as the host does. */
    private void play(OnPlayStatusListener statusListener) throws InterruptedException {
        ApplicationInfo app = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        if (app.metaData == null) {
            app.metaData = new Bundle();
        }
        app.metaData.putString(LightPlayImpl.ACC_URL_KEY, server.accUrl());
        Bundle init = new Bundle();
        init.putString("appId", "app1");
        init.putString("uuid", "42");
        lightPlay.initSDK(activity, init);
        lightPlay.setOnStatusListener(statusListener);
        lightPlay.setOnPreparedListener(new OnPlayPreparedListener() {
            @Override
            public void onPrepared() {
                lightPlay.startPlay(playView, activity);
            }
        });
        lightPlay.prepareForParams("1001", new Bundle());
        // If 2040 never comes, the wait runs out after 10 s and the test goes on to fail at its
        // own asserts.
        waitFor(() -> statuses.contains(2040));
    }

    private final OnPlayStatusListener recordStatus = (status, v1, v2, reportCode, message) -> statuses.add(status);

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cloud config (or its built-in default) is had, as before a player's stream drops. */
    private void waitForCloudConfig() throws InterruptedException {
        waitFor(() -> CloudConfigCenter.getInstance().getBody2() != null);
    }

    /** waitFor with the clock running on, so that the reconnect delays pass. */
    private void waitWithClock(BooleanSupplier done) throws InterruptedException {
        // Each poll also moves the looper clock forward 50 ms, so delayed reconnect posts come
        // due; plain waitFor only runs what is already due.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    private static byte[] packet(int type, byte[] body) {
        // For example, packet(768, empty) is 00 03 00 00: type 0x0300 in little-endian, then
        // length 0.
        return ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) type).putShort((short) body.length).put(body).array();
    }

    private static byte[] key(int keyCode, int action) {
        // The key body is the key code as a little-endian short, the action byte and a zero pad
        // byte; key(66, 3) gives the body 42 00 03 00 under type 513.
        return packet(513, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) keyCode).put((byte) action).put((byte) 0).array());
    }

    /** The control packets after the three the client sends on connect (user and system info). */
    private List<byte[]> inputPackets() {
        List<byte[]> result = new ArrayList<>();
        for (byte[] p : server.avc.controlPackets) {
            int type = AvcServerStandIn.typeOf(p);
            // Drops every packet of these four types, leaving only what the test's own input
            // produced.
            if (type != 512 && type != 523 && type != 524 && type != 525) {
                result.add(p);
            }
        }
        return result;
    }

    @Test
    public void videoFromServerIsSplitAndRenderedInOrder() throws Exception {
        play(recordStatus);
        StreamPlayer player = StreamPlayer.getInstance();
        DecoderRenderer renderer = (DecoderRenderer) player.getVideoRenderer();
        byte[] lastFrame = AvcServerStandIn.P_FRAMES[1];
        waitFor(() -> {
            List<DecoderRenderer.Unit> units = renderer.getUnits();
            return !units.isEmpty() && Arrays.equals(lastFrame, units.get(units.size() - 1).data);
        });

        // the video socket sent its parameters; the render view sits in the host's view
        assertTrue(new String(server.avc.firstPackets.get("/video"), StandardCharsets.UTF_8).contains("\"width\":1280"));
        assertSame(player.getStreamView(), playView.getChildAt(0));
        List<DecoderRenderer.Unit> units = renderer.getUnits();
        assertTrue(units.size() >= 5);
        List<DecoderRenderer.Unit> last = units.subList(units.size() - 5, units.size());
        byte[] key = AvcServerStandIn.KEY_FRAME;
        // The key frame arrives split into three units at byte offsets 10 and 18, and each slice
        // is compared on its own.
        assertArrayEquals(Arrays.copyOfRange(key, 0, 10), last.get(0).data);
        assertArrayEquals(Arrays.copyOfRange(key, 10, 18), last.get(1).data);
        assertArrayEquals(Arrays.copyOfRange(key, 18, key.length), last.get(2).data);
        assertArrayEquals(AvcServerStandIn.P_FRAMES[0], last.get(3).data);
        assertArrayEquals(AvcServerStandIn.P_FRAMES[1], last.get(4).data);
        int[] types = new int[5];
        int[] frames = new int[5];
        for (int i = 0; i < 5; i++) {
            types[i] = last.get(i).type;
            frames[i] = last.get(i).frameNumber - last.get(0).frameNumber;
        }
        // The first two pieces of the key frame have types 1 and 2 and the rest have 0; all three
        // pieces share the key frame's number, and each P frame adds one.
        assertArrayEquals(new int[]{1, 2, 0, 0, 0}, types);
        assertArrayEquals(new int[]{0, 0, 0, 1, 2}, frames);
    }

    @Test
    public void keyboardDialogTextAndKeysReachServer() throws Exception {
        List<KeyboardInputDialog> dialogs = new ArrayList<>();
        play((status, v1, v2, reportCode, message) -> {
            statuses.add(status);
            // as the host's play listener does on 2025
            if (status == 2025) {
                KeyboardInputDialog dialog = new KeyboardInputDialog(activity);
                dialog.show();
                dialogs.add(dialog);
            }
        });
        // Control type 768 with an empty body makes the SDK report 2025 to the host, whose
        // listener opens the dialog.
        server.avc.sendControl(packet(768, new byte[0]));
        waitFor(() -> !dialogs.isEmpty());
        assertEquals(1, dialogs.size());
        KeyboardInputDialog dialog = dialogs.get(0);

        // Setting empty text produces the delete key pair that comes first in sent; the 60 ms
        // advance lets that change be handled before the append.
        dialog.input.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        dialog.input.append("hi");
        Button ensure = dialog.findViewById(R.id.btn_input_ensure);
        ensure.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        waitFor(() -> inputPackets().size() >= 5);

        // The text packet has type 518 and length 10 in little-endian, then the int 6 in
        // little-endian, then the int 50 in big-endian, then the two UTF-8 bytes: 4 + 4 + 2 makes
        // the 10-byte body.
        byte[] text = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 518).putShort((short) 10)
                .putInt(6).order(ByteOrder.BIG_ENDIAN).putInt(50).put("hi".getBytes(StandardCharsets.UTF_8)).array();
        List<byte[]> sent = inputPackets();
        assertEquals(5, sent.size());
        // game type 1 (the default) takes delete as key code 8
        assertArrayEquals(key(8, 3), sent.get(0));
        assertArrayEquals(key(8, 4), sent.get(1));
        assertArrayEquals(text, sent.get(2));
        // Enter (key code 66) down and up follow the text; they come from pressing the ensure
        // button.
        assertArrayEquals(key(66, 3), sent.get(3));
        assertArrayEquals(key(66, 4), sent.get(4));
    }

    @Test
    public void droppedStreamIsConnectedAgain() throws Exception {
        play(recordStatus);
        // Waits for the cloud config before the drop, so the reconnect settings are loaded by the
        // time the stream goes away.
        waitForCloudConfig();
        server.avc.dropConnections();
        waitWithClock(() -> statuses.lastIndexOf(2040) > statuses.indexOf(2040));

        // After the drop, the only new status is another 2040: the stream came back with no
        // disconnect status in between.
        assertEquals(List.of(2040), statuses.subList(statuses.indexOf(2040) + 1, statuses.size()));
    }

    @Test
    public void streamNotBackWithinReconnectTimeoutEndsInDisconnectStatus() throws Exception {
        long timeout = TimeoutConstants.DEFAULT_RECONNECT_TIMEOUT;
        // Cut to 1.5 s and restored in finally, because it is a static shared by every test.
        TimeoutConstants.DEFAULT_RECONNECT_TIMEOUT = 1500L;
        long dropped;
        try {
            play(recordStatus);
            waitForCloudConfig();
            dropped = System.currentTimeMillis();
            // stop, unlike dropConnections, leaves nothing listening, so every reconnect attempt
            // fails.
            server.avc.stop();
            waitWithClock(() -> statuses.contains(2022));
        } finally {
            TimeoutConstants.DEFAULT_RECONNECT_TIMEOUT = timeout;
        }

        // the reconnects find nothing listening; only the end of the reconnect timeout ends the stream
        assertTrue(System.currentTimeMillis() - dropped >= 1500L);
        // The statuses after the first 2040 are just 2022, with no second 2040, since no reconnect
        // succeeded.
        assertEquals(List.of(2022), statuses.subList(statuses.indexOf(2040) + 1, statuses.size()));
        // Once the stream has ended, the player holds no adapter.
        assertNull(StreamPlayer.getInstance().getAdapter());
    }

    @Test
    public void touchOnRenderViewReachesServerAtStreamCoordinates() throws Exception {
        play(recordStatus);
        StreamView view = StreamPlayer.getInstance().getStreamView();
        // Lays playView out at 640×360 so the render view has a size to map the touch from.
        playView.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        playView.layout(0, 0, 640, 360);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 320f, 90f, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
        waitFor(() -> !inputPackets().isEmpty());

        // The expected touch body is bytes 0, 0 and 255, then x 640 and y 180 as little-endian
        // shorts: the touch at 320, 90 doubled, which matches the 1280 stream width against the
        // 640 view width.
        byte[] touch = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0).put((byte) 0)
                .put((byte) 255).putShort((short) 640).putShort((short) 180).array();
        // Exactly one input packet: the single down event produced one touch packet and nothing
        // else.
        assertEquals(1, inputPackets().size());
        assertArrayEquals(packet(520, touch), inputPackets().get(0));
    }
}
