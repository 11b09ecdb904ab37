/*
 * Implements the stream adapter contract over a TcpConnPresenter client instead of the native
 * bridge. The client is created by the first startConnection. A callback or renderers supplied
 * before that are kept in fields and applied at creation; ones supplied later are passed on
 * directly. Input events are encoded with ControlPacket and sent through the client, and they are
 * dropped while no client exists. Most startConnection arguments are not used here.
 */
package com.draletro.adapter.websocket;

import com.draletro.adapter.contract.StreamAdapter;
import com.draletro.adapter.websocket.impl.TcpConnPresenter;
import com.draletro.core.controlstreamer.ControlPacket;
import com.draletro.core.datacenter.DataCenter;
import com.telderex.micro.audio.AudioDecoder;
import com.telderex.micro.callback.BridgeCallback;
import com.telderex.micro.video.VideoRenderer;

public class WebSocketAdapter implements StreamAdapter {

    /**
     * Kept so setupBridge can be called before the client exists; cleared by cleanupBridge.
     */
    private BridgeCallback callback;

    /**
     * Null until the first startConnection; later starts reuse the same instance.
     */
    private TcpConnPresenter client;

    private VideoRenderer videoRenderer;
    private AudioDecoder audio;

    @Override
    public int startConnection(String host, int timeout_s, String startSessionArgs, String sessionParams,
                 int streamMode, int width, int height, int fps, int bitrate, int packetSize,
                 int audioConfig, boolean remote, boolean hdr, int videoFormats,
                 int clientRefreshRate, byte[] key, byte[] iv, int videoCapabilities,
                 int codecMode, long timeout_ms, int refreshRate, boolean useHwDecoder,
                 int colorSpace, String userData, String deviceData,
                 String extraData, int colorRange) {
        // Only the first start creates the client, starts it with the application context and
        // attaches the stored listener and renderers. The renderers are attached only if a video
        // renderer was set.
        if (client == null) {
            client = new TcpConnPresenter();
            client.start(DataCenter.getInstance().getAppData().appContext);
            if (callback != null) {
                client.setEventListener(callback);
            }
            if (videoRenderer != null) {
                client.setRenders(videoRenderer, audio);
            }
        }
        // Runs on every call, including repeat calls on an existing client; 0 is returned without
        // any result from the client.
        client.startConnection();
        return 0;
    }

    @Override
    public void unInit() {
        // Does nothing when no connection was ever started.
        if (client != null) {
            client.release();
        }
    }

    @Override
    public int getReceiveBytes(int type) {
        // No byte counts are tracked on this path, so every type reports 0.
        return 0;
    }

    @Override
    public void sendCommonData(byte[] data, int length) {
        // The length argument is not used; the whole array is sent as is, without a ControlPacket
        // wrapper.
        sendBytes(data);
    }

    @Override
    public void sendKeyboardInput(short k, byte mods, byte down) {
        sendBytes(ControlPacket.keyboardInput(k, mods, down));
    }

    @Override
    public void sendMouseMove(short deltaX, short deltaY, byte type) {
        sendBytes(ControlPacket.mouseMove(deltaX, deltaY, type));
    }

    @Override
    public void sendMousePosition(byte action, byte button, byte mods, byte extra, short x, short y) {
        sendBytes(ControlPacket.mousePosition(action, button, mods, extra, x, y));
    }

    @Override
    public void sendMouseScroll(byte amount) {
        sendBytes(ControlPacket.mouseScroll(amount));
    }

    @Override
    public void sendMouseButton(byte button, byte pressed) {
        sendBytes(ControlPacket.mouseButton(button, pressed));
    }

    @Override
    public void sendMultiControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger
            , byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        sendBytes(ControlPacket.controllerInput(controllerNumber, activeGamepadMask, buttonFlags
                , leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY));
    }

    @Override
    public void sendTouchEvent(byte eventType, byte pointerId, byte pressure, short xPos, short yPos) {
        sendBytes(ControlPacket.touchEvent(eventType, pointerId, pressure, xPos, yPos));
    }

    @Override
    public void setupBridge(BridgeCallback render) {
        callback = render;
        if (client != null) {
            client.setEventListener(callback);
        }
    }

    @Override
    public void setWebSocketMode(boolean isWS) {

    }

    /**
     * Clears both the stored callback and the client's listener, so a client created later also
     * gets no listener until setupBridge is called again.
     */
    @Override
    public void cleanupBridge() {
        callback = null;
        if (client != null) {
            client.setEventListener(null);
        }
    }

    @Override
    public void setRenders(VideoRenderer videoRenderer, AudioDecoder audio) {
        this.videoRenderer = videoRenderer;
        this.audio = audio;
        // With a live client the renderers are replaced at once; otherwise they wait for client
        // creation in startConnection.
        if (client != null) {
            client.setRenders(videoRenderer, audio);
        }
    }

    @Override
    public void stopConnection() {
        if (client != null) {
            client.stopConnection();
        }
    }

    @Override
    public void interruptConnection() {

    }

    @Override
    public void sendGameData(byte[] data) {
        // Game data is wrapped by ControlPacket.gameData before sending, unlike sendCommonData.
        sendBytes(ControlPacket.gameData(data));
    }

    /**
     * Shared send path for all input and data; a call before the first startConnection is ignored.
     */
    private void sendBytes(byte[] data) {
        if (client != null) {
            client.sendData(data);
        }
    }

}
