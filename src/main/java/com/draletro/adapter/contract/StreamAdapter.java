package com.draletro.adapter.contract;

import com.telderex.micro.audio.AudioDecoder;
import com.telderex.micro.callback.BridgeCallback;
import com.telderex.micro.video.VideoRenderer;

/**
 * One stream transport (Moonlight bridge, websockets or RTC): starts and stops the stream, hands
 * the decoded media to the renderers and carries the player's input to the game server.
 */
public interface StreamAdapter {

    /** Prepares the adapter before the first startConnection; most adapters need nothing. */
    default void init() {
    }

    int startConnection(String host, int timeout_s, String startSessionArgs, String sessionParams,
                        int streamMode, int width, int height, int fps, int bitrate, int packetSize,
                        int audioConfig, boolean remote, boolean hdr, int videoFormats,
                        int clientRefreshRate, byte[] key, byte[] iv, int videoCapabilities,
                        int codecMode, long timeout_ms, int refreshRate, boolean useHwDecoder,
                        int colorSpace, String userData, String deviceData,
                        String extraData, int colorRange);

    void unInit();

    int getReceiveBytes(int type);

    void sendCommonData(byte[] data, int length);

    /** action 3 = key down, 4 = key up. */
    void sendKeyboardInput(short keyCode, byte action, byte modifiers);

    void sendMouseMove(short deltaX, short deltaY, byte type);

    void sendMousePosition(byte action, byte button, byte mods, byte extra, short x, short y);

    void sendMouseScroll(byte amount);

    void sendMouseButton(byte button, byte pressed);

    void sendMultiControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags,
                                  byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY,
                                  short rightStickX, short rightStickY);

    void sendTouchEvent(byte eventType, byte pointerId, byte pressure, short xPos, short yPos);

    void setupBridge(BridgeCallback callback);

    void setWebSocketMode(boolean isWS);

    void cleanupBridge();

    void setRenders(VideoRenderer videoRenderer, AudioDecoder audio);

    void stopConnection();

    void interruptConnection();

    void sendGameData(byte[] data);

    /** Mutes the stream's sound where the transport plays it itself. */
    default void setMuted(boolean mute) {
    }
}
