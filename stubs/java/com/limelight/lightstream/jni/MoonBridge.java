package com.limelight.lightstream.jni;

import com.telderex.micro.audio.AudioDecoder;
import com.telderex.micro.callback.BridgeCallback;
import com.telderex.micro.callback.ResultCallback;
import com.telderex.micro.video.VideoRenderer;

/**
 * STAND-IN for the native Moonlight-style stream bridge (a JNI library), not the real thing. This
 * build has no native library: startConnection reports the start as failed (-1) to the caller and
 * its log listener, input is dropped and no bytes are received.
 */
public final class MoonBridge {
    public static final int NOT_AVAILABLE = -1;
    private static volatile BridgeCallback callback;
    private static volatile ResultCallback logListener;

    private MoonBridge() {
    }

    public static void setLogListener(ResultCallback listener) {
        logListener = listener;
    }

    public static void setupBridge(BridgeCallback bridgeCallback) {
        callback = bridgeCallback;
    }

    public static void cleanupBridge() {
        callback = null;
    }

    public static void setRenders(VideoRenderer videoRenderer, AudioDecoder audioDecoder) {
    }

    public static int startConnection(String host, int timeoutS, String startSessionArgs, String sessionParams,
                                      int streamMode, int width, int height, int fps, int bitrate, int packetSize,
                                      int audioConfig, boolean remote, boolean hdr, int videoFormats,
                                      int clientRefreshRate, byte[] key, byte[] iv, int videoCapabilities,
                                      int codecMode, long timeoutMs, int refreshRate, int decoderFlags,
                                      int colorSpace, String userData, String deviceData, String extraData, int colorRange) {
        ResultCallback listener = logListener;
        if (listener != null) {
            listener.onStatus(NOT_AVAILABLE, "native stream bridge not in this build");
        }
        return NOT_AVAILABLE;
    }

    public static void stopConnection() {
    }

    public static void interruptConnection() {
    }

    public static void unInit() {
        callback = null;
    }

    public static int getReceiveBytes(int type) {
        return 0;
    }

    public static void sendCommonData(byte[] data, int length) {
    }

    public static void sendKeyboardInput(short keyCode, byte action, byte modifiers) {
    }

    public static void sendMouseMove(short deltaX, short deltaY, byte type) {
    }

    public static void sendMousePosition(byte action, byte button, byte mods, byte extra, short x, short y) {
    }

    public static void sendMouseScroll(byte amount) {
    }

    public static void sendMouseButton(byte button, byte pressed) {
    }

    public static void sendMultiControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags,
                                                byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY,
                                                short rightStickX, short rightStickY) {
    }

    public static void sendTouchEvent(byte eventType, byte pointerId, byte pressure, short x, short y) {
    }

    public static void sendGameData(byte[] data) {
    }
}
