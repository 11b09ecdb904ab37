/*
 * Implements the stream adapter contract by forwarding each call to the static MoonBridge bridge.
 * Connection start, stop and interrupt are queued on one background thread shared by all
 * instances, so they run one at a time in the order they were called. Input, data and setup calls
 * go straight to the bridge on the caller's thread. The outcome of a start reaches the caller only
 * through the BridgeCallback registered by setupBridge.
 */
package com.draletro.adapter.moon;

import com.draletro.adapter.contract.StreamAdapter;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.gameFlow.GameFlowCode;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.play.binding.input.InputBinder;
import com.limelight.lightstream.jni.MoonBridge;
import com.telderex.micro.audio.AudioDecoder;
import com.telderex.micro.callback.BridgeCallback;
import com.telderex.micro.callback.ResultCallback;
import com.telderex.micro.video.VideoRenderer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MoonAdapter implements StreamAdapter {

    /**
     * Set by setupBridge and read on the executor thread when a start attempt finishes; if it is
     * still null at that point, the start result goes nowhere.
     */
    private BridgeCallback bridgeCallback;
    /**
     * Static and created by the first constructor call that finds it null; later instances reuse
     * the same single thread, so connection work from different adapters is serialized too.
     */
    private static ExecutorService executor;

    public MoonAdapter() {

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        // Registering the log listener in the constructor routes bridge status and error codes
        // from the moment the adapter exists; unInit clears it again.
        MoonBridge.setLogListener(new ResultCallback() {
            @Override
            public void onStatus(int code, String message) {
                // Status messages with null text are not logged.
                if (message != null) {
                    VIULogger.water(code, "Common-c", message);
                }
            }
            @Override
            public void onError(int code, String message) {
                // Every error code is passed to the app reporter first, whatever its value.
                AppReporter.getInstance().report(ReportCode.getEnum(code, 0, false
                        , "common-c上报")
                        , message);
                // One error code also acts as a signal: when it matches the control-connect report
                // code and the game flow has the directScanCode flag, the input binder is told the
                // control side is connected. Without the flag the code is only reported.
                if (code == ReportCode.CODE_IPUT_CONNECT_CONTROL.reportCode()) {
                    if (GameFlowManager.getInstance().hasFlag(GameFlowCode.directScanCode)) {
                        InputBinder.getInstance().onControlConnected();
                    }
                }
            }
        });
    }

    @Override
    public int startConnection(String host, int timeout_s, String startSessionArgs, String sessionParams,
                 int streamMode, int width, int height, int fps, int bitrate, int packetSize,
                 int audioConfig, boolean remote, boolean hdr, int videoFormats,
                 int clientRefreshRate, byte[] key, byte[] iv, int videoCapabilities,
                 int codecMode, long timeout_ms, int refreshRate, boolean useHwDecoder,
                 int colorSpace, String userData, String deviceData,
                 String extraData, int colorRange) {
        // The bridge call runs on the shared executor, so the caller is not held; the method
        // returns 0 at once, before the connection is attempted.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The decoder value passed to the bridge comes from the stream config's hwDecode
                // flag, not from the useHwDecoder argument: 0x100 when the flag is set, 0x1
                // otherwise.
                int hw_decoder = DataCenter.getInstance().getStreamConfig().hwDecode ? 0x100 : 0x1;
                int ret = MoonBridge.startConnection(host, timeout_s, startSessionArgs, sessionParams, streamMode, width, height, fps,
                        bitrate, packetSize, audioConfig,
                        remote, hdr, videoFormats,
                        clientRefreshRate, key, iv, videoCapabilities,
                        codecMode, timeout_ms, refreshRate,
                        hw_decoder, colorSpace, userData, deviceData,
                        extraData, colorRange);
                // The bridge's return value is delivered here, on the executor thread, instead of
                // being returned to the caller.
                if (bridgeCallback != null) {
                    bridgeCallback.onStartConnection(ret);
                }
            }
        });
        return 0;
    }

    @Override
    public void unInit() {
        // The listener is cleared before the bridge is uninitialized, so no log or error callback
        // reaches this adapter during teardown.
        MoonBridge.setLogListener(null);
        MoonBridge.unInit();
    }

    @Override
    public int getReceiveBytes(int type) {
        return MoonBridge.getReceiveBytes(type);
    }

    @Override
    public void sendCommonData(byte[] data, int length) {
        MoonBridge.sendCommonData(data, length);
    }

    @Override
    public void sendKeyboardInput(short k, byte mods, byte down) {
        MoonBridge.sendKeyboardInput(k, mods, down);
    }

    @Override
    public void sendMouseMove(short deltaX, short deltaY, byte type) {
        MoonBridge.sendMouseMove(deltaX, deltaY, type);
    }

    @Override
    public void sendMousePosition(byte action, byte button, byte mods, byte extra, short x, short y) {
        MoonBridge.sendMousePosition(action, button, mods, extra, x, y);
    }

    @Override
    public void sendMouseScroll(byte amount) {
        MoonBridge.sendMouseScroll(amount);
    }

    @Override
    public void sendMouseButton(byte button, byte pressed) {
        MoonBridge.sendMouseButton(button, pressed);
    }

    @Override
    public void sendMultiControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger
            , byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        MoonBridge.sendMultiControllerInput(controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger
                , leftStickX, leftStickY, rightStickX, rightStickY);
    }

    @Override
    public void sendTouchEvent(byte eventType, byte pointerId, byte pressure, short xPos, short yPos) {
        MoonBridge.sendTouchEvent(eventType, pointerId, pressure, xPos, yPos);
    }

    @Override
    public void setupBridge(BridgeCallback render) {
        this.bridgeCallback = render;
        // The same callback is kept for start results and also handed to the bridge for its own
        // events.
        MoonBridge.setupBridge(render);
    }

    @Override
    public void setWebSocketMode(boolean isWS) {

    }

    @Override
    public void cleanupBridge() {
        MoonBridge.cleanupBridge();
    }

    @Override
    public void setRenders(VideoRenderer videoRenderer, AudioDecoder audio) {
        MoonBridge.setRenders(videoRenderer, audio);
    }

    @Override
    public void stopConnection() {
        // Queued behind any pending start, so a stop issued right after startConnection runs only
        // after that start call has returned.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MoonBridge.stopConnection();
            }
        });
    }

    @Override
    public void interruptConnection() {
        // Shares the queue with start and stop, so it runs only after every earlier queued call
        // has finished.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MoonBridge.interruptConnection();
            }
        });
    }

    @Override
    public void sendGameData(byte[] data) {
        MoonBridge.sendGameData(data);
    }

}
