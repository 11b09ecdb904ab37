package com.draletro.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draletro.adapter.contract.StreamAdapter;
import com.draletro.adapter.contract.AdapterContract;
import com.draletro.adapter.moon.MoonAdapter;
import com.draletro.adapter.websocket.WebSocketAdapter;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DeviceInfo;
import com.draletro.core.datacenter.GeneralData;
import com.draletro.core.datacenter.StreamConfig;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.areaping_socket.ReconnectScheduler;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.binding.input.InputBinder;
import com.draletro.play.ui.StreamView;
import com.draletro.player.network.logic.LsHelloTimer;
import com.telderex.micro.audio.AudioDecoder;
import com.telderex.micro.audio.PcmAudioRenderer;
import com.telderex.micro.callback.BridgeCallback;
import com.telderex.micro.video.DecoderRenderer;
import com.telderex.micro.video.VideoRenderer;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.UUID;

import app.util.AppExecutors;

/**
 * The running stream: picks the stream adapter by the session's stream protocol (1 the native
 * Moonlight bridge, 2 websockets; RTC needs the native WebRTC engine, which this build does not
 * have, so it also streams over websockets), puts the render view into the host's LightPlayView,
 * starts the adapter with the renderers and carries the player's input to it. A connect reaches
 * the host as status 2040. A dropped stream is connected again to the same server with the backoff
 * of ReconnectScheduler; only when it is not back within the reconnect timeout of LsHelloTimer does
 * the stream end and the host get status 2022.
 */
public class StreamPlayer implements BridgeCallback {
    private static final String TAG = "StreamPlayer";
    private static final StreamPlayer instance = new StreamPlayer();

    private final InputChannel inputChannel = new InputChannel();
    private volatile StreamAdapter adapter;
    private volatile WeakReference<LightPlayView> renderTarget = new WeakReference<>(null);
    private VideoRenderer videoRenderer;
    private AudioDecoder audioRenderer;
    private StreamView streamView;
    private ReconnectScheduler reconnector;
    private int disconnectReason;
    private final LsHelloTimer helloTimer = new LsHelloTimer() {
        @Override
        public void onFinalTimeout() {
            synchronized (StreamPlayer.this) {
                if (reconnector == null) {
                    return;
                }
                StreamPlayer.this.stop();
            }
            AppReporter.getInstance().report(ReportCode.CODE_STREAM_DISCONNECTED, "stream disconnected", disconnectReason, 0, "", 0L);
        }
    };

    public static StreamPlayer getInstance() {
        return instance;
    }

    public InputChannel getInputChannel() {
        return inputChannel;
    }

    public StreamAdapter getAdapter() {
        return adapter;
    }

    public VideoRenderer getVideoRenderer() {
        return videoRenderer;
    }

    public AudioDecoder getAudioRenderer() {
        return audioRenderer;
    }

    /** The host's view the stream is shown in (ILightPlay.startPlay / setRenderTarget). */
    public void setRenderTarget(LightPlayView view) {
        renderTarget = new WeakReference<>(view);
        if (adapter != null) {
            AppExecutors.getMainExecutor().execute(this::attachView);
        }
    }

    static StreamAdapter createAdapter(int protocol) {
        if (protocol == 1) {
            return new MoonAdapter();
        }
        return new WebSocketAdapter();
    }

    /** Starts the stream of the launched game. */
    public synchronized void start() {
        stop();
        int protocol = AdapterContract.getConnectionType();
        VIULogger.water(4, TAG, "start, stream protocol " + protocol);
        StreamConfig stream = DataCenter.getInstance().getStreamConfig();
        stream.randomKey = UUID.randomUUID().toString().replace("-", "");
        videoRenderer = new DecoderRenderer();
        audioRenderer = new PcmAudioRenderer();
        StreamAdapter next = createAdapter(protocol);
        next.init();
        next.setupBridge(this);
        next.setRenders(videoRenderer, audioRenderer);
        adapter = next;
        AppExecutors.getMainExecutor().execute(this::attachView);
        connect(next);
    }

    private void connect(StreamAdapter next) {
        StreamConfig stream = DataCenter.getInstance().getStreamConfig();
        GeneralData server = DataCenter.getInstance().getGeneralData();
        DeviceInfo device = DataCenter.getInstance().getDevice();
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(key);
        new SecureRandom().nextBytes(iv);
        next.startConnection(server.getHost(), 10, "", "", 0, stream.width, stream.height, stream.fps,
                stream.bitrate, 1024, 1, true, false, stream.getVideoCapabilities(), device.refreshRate,
                key, iv, stream.getVideoCapabilities(), 0, 20000L, device.refreshRate, stream.hwDecode,
                0, DataCenter.getInstance().getAppData().getAppUserId(), DeviceInfo.getPlatformInfo(), "", 0);
    }

    /** Ends the stream, if one runs. */
    public synchronized void stop() {
        endReconnect(false);
        StreamAdapter current = adapter;
        if (current == null) {
            return;
        }
        adapter = null;
        current.cleanupBridge();
        current.stopConnection();
        current.unInit();
        AppExecutors.getMainExecutor().execute(this::detachView);
    }

    private void attachView() {
        LightPlayView target = renderTarget.get();
        if (target == null || adapter == null) {
            return;
        }
        if (streamView == null || streamView.getContext() != target.getContext()) {
            streamView = new StreamView(target.getContext());
        }
        if (streamView.getParent() != target) {
            if (streamView.getParent() != null) {
                ((ViewGroup) streamView.getParent()).removeView(streamView);
            }
            target.addView(streamView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        streamView.init();
        InputBinder.getInstance().bind(streamView);
        StreamConfig stream = DataCenter.getInstance().getStreamConfig();
        streamView.updateScaleType(stream.fullScreen, stream.width, stream.height);
    }

    private void detachView() {
        if (streamView != null && adapter == null && streamView.getParent() != null) {
            ((ViewGroup) streamView.getParent()).removeView(streamView);
        }
    }

    public StreamView getStreamView() {
        return streamView;
    }

    @Override
    public void onStartConnection(int result) {
        VIULogger.water(4, TAG, "adapter started: " + result);
    }

    @Override
    public void onConnectComplete(int result) {
        VIULogger.water(4, TAG, "connected: " + result);
        if (result != 0) {
            onDisconnect(result);
        } else {
            endReconnect(true);
            AppReporter.getInstance().report(ReportCode.CODE_STREAM_CONNECTED, "stream connected");
        }
    }

    @Override
    public synchronized void onDisconnect(int reason) {
        VIULogger.water(5, TAG, "disconnected: " + reason);
        if (adapter == null) {
            return;
        }
        if (reconnector != null) {
            reconnector.onNetworkConnectFail();
            return;
        }
        disconnectReason = reason;
        reconnector = new ReconnectScheduler("stream") {
            @Override
            public void reconnect() {
                reconnectStream(this);
            }

            @Override
            public void onNetworkRecovered() {
                rescheduleReconnect();
            }
        };
        helloTimer.start();
        reconnector.onNetworkClosed(reason);
    }

    private synchronized void reconnectStream(ReconnectScheduler scheduler) {
        if (reconnector == scheduler) {
            connect(adapter);
        }
    }

    /** Ends the reconnect of a dropped stream, if one runs. */
    private synchronized void endReconnect(boolean connected) {
        ReconnectScheduler current = reconnector;
        if (current == null) {
            return;
        }
        reconnector = null;
        helloTimer.stop();
        // quits its thread, so no reconnect stays pending, as WebSocketPing.stop does, and
        // unregisters it from network changes
        current.start();
        if (connected) {
            current.onNetworkConnected();
        }
    }

    @Override
    public void onStatsUpdate(int type, int flag, int value, int total) {
        VIULogger.water(2, TAG, "stats " + type + ": " + value);
    }

    /** Game data the adapter hands over itself (the Moonlight bridge). */
    @Override
    public void onDataReceived(byte[] data, int length) {
        APPListenerHelper.getInstance().dispatchOnGameData(data, 0, length);
    }

    /** The player's input to the game; dropped while no stream runs. */
    public class InputChannel {
        /** A packet already built for the control channel. */
        public void sendData(byte[] data) {
            StreamAdapter current = adapter;
            if (current != null && data != null) {
                current.sendCommonData(data, data.length);
            }
        }

        /** action 3 = key down, 4 = key up. */
        public void sendKey(short keyCode, byte action, byte modifiers) {
            StreamAdapter current = adapter;
            if (current != null) {
                current.sendKeyboardInput(keyCode, action, modifiers);
            }
        }

        public void sendTouch(byte eventType, byte pointerId, byte pressure, short x, short y) {
            StreamAdapter current = adapter;
            if (current != null) {
                current.sendTouchEvent(eventType, pointerId, pressure, x, y);
            }
        }

        /** Data for the game itself (host–cloud messages); false while no stream runs. */
        public boolean sendGameData(byte[] data) {
            StreamAdapter current = adapter;
            if (current != null) {
                current.sendGameData(data);
            }
            return current != null;
        }
    }
}
