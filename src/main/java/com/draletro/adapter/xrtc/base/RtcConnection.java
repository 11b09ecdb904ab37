/*
 * Implements StreamAdapter on top of an RtcTransport that a subclass supplies through
 * createTransport. The transport is created on the first startConnection, connected audio-only or
 * in full mode depending on the session state at that moment, and started on every call. unInit
 * releases it and drops the reference, so the next start builds a new one. Transport events reach
 * the bridge listener through a single RtcEventDispatcher, while all input, game and common data
 * go through the DataChannelSender singleton, independent of the transport.
 */
package com.draletro.adapter.xrtc.base;

import android.util.Log;

import com.draletro.adapter.contract.StreamAdapter;
import com.draletro.adapter.xrtc.base.datachannel.DataChannelSender;
import com.draletro.adapter.xrtc.base.event.RtcEventDispatcher;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.telderex.micro.audio.AudioDecoder;
import com.telderex.micro.callback.BridgeCallback;
import com.telderex.micro.video.VideoRenderer;

public abstract class RtcConnection implements StreamAdapter {

    /**
     * Lives as long as this object and is handed to every transport created, so the listener set
     * by setupBridge survives when the transport is recreated.
     */
    private RtcEventDispatcher eventDispatcher = new RtcEventDispatcher();
    /**
     * Null before the first startConnection and after unInit; the methods that use it check for
     * null.
     */
    private RtcTransport transport;

    @Override
    public void init() {

    }

    @Override
    public int startConnection(String host, int httpPort, String token, String mac, int width, int height, int fps, int bitrate, int minRate, int maxRate, int audioSamplerate, boolean video, boolean audio, int audioFrameSize, int audioChannelCount, byte[] aesKey, byte[] aesIv,int rateControlMode, int clientFeatures, long deviceId, int videoStrategy, boolean ccEnabled, int enhancedEncryptionMode, String applicationStartInfo, String reserved, String callerInfo, int flags) {
        VIULogger.water(Log.DEBUG, "VRTCConnection", "startConnection");
        // connect or connectAudioOnly runs only when the transport is created; later calls only
        // run start() again.
        if (transport == null) {
            transport = createTransport(eventDispatcher);
            if (DataCenter.getInstance().getSessionState().isAudioOnly()) {
                transport.connectAudioOnly();
            } else {
                transport.connect();
            }
        }
        transport.start();
        // Always reports success.
        return 0;
    }

    /**
     * Subclasses build the concrete transport here; it must report its events to the listener
     * passed in.
     */
    public abstract RtcTransport createTransport(RtcListener listener);

    @Override
    public void setMuted(boolean mute) {
        if (transport != null) {
            transport.setMuted(mute);
        }
    }

    @Override
    public void setRenders(VideoRenderer videoRender, AudioDecoder audioRender) {

    }

    @Override
    public int getReceiveBytes(int streamId) {
        return 0;
    }

    @Override
    public void unInit() {
        VIULogger.water(Log.DEBUG, "VRTCConnection", "unInit..");
        if (transport != null) {
            transport.release();
            transport = null;
        }
    }

    @Override
    public void cleanupBridge() {
        eventDispatcher.setEventListener(null);
    }

    /**
     * Stops the transport but keeps it, so a later startConnection restarts the same instance
     * without reconnecting.
     */
    @Override
    public void stopConnection() {
        VIULogger.water(Log.DEBUG, "VRTCConnection", "stopConnection");
        if (transport != null) {
            transport.stop();
        }
    }

    /**
     * Sent through the data channel singleton whether or not a transport exists.
     */
    @Override
    public void sendGameData(byte[] data) {
        DataChannelSender.getInstance().sendGameData(data);
    }

    @Override
    public void setupBridge(BridgeCallback listener) {
        eventDispatcher.setEventListener(listener);
    }

    /**
     * Each input method passes its arguments unchanged and in order to the sendInputEvent overload
     * that matches their types.
     */
    @Override
    public void sendMultiControllerInput(short s1, short s2, short s3, byte b1, byte b2, short s4, short s5, short s6, short s7) {
        DataChannelSender.getInstance().sendInputEvent(s1, s2, s3, b1, b2, s4, s5, s6, s7);
    }

    @Override
    public void sendKeyboardInput(short s1, byte b1, byte b2) {
        DataChannelSender.getInstance().sendInputEvent(s1, b1, b2);
    }

    @Override
    public void sendMouseButton(byte b1, byte b2) {
        DataChannelSender.getInstance().sendInputEvent(b1, b2);
    }

    @Override
    public void sendMousePosition(byte b1, byte b2, byte b3, byte b4, short s1, short s2) {
        DataChannelSender.getInstance().sendInputEvent(b1, b2, b3, b4, s1, s2);
    }

    @Override
    public void sendMouseScroll(byte b1) {
        DataChannelSender.getInstance().sendInputEvent(b1);
    }

    @Override
    public void sendMouseMove(short s1, short s2, byte b1) {
        DataChannelSender.getInstance().sendInputEvent(s1, s2, b1);
    }

    @Override
    public void sendTouchEvent(byte b1, byte b2, byte b3, short s1, short s2) {
        DataChannelSender.getInstance().sendInputEvent(b1, b2, b3, s1, s2);
    }

    @Override
    public void sendCommonData(byte[] data, int size) {
        DataChannelSender.getInstance().sendData(data, size);
    }

    /**
     * Returns null before the first start and after unInit.
     */
    public RtcTransport getTransport() {
        return transport;
    }
}
