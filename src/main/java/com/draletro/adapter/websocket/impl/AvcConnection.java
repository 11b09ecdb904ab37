/*
 * Opens three secure WebSocket channels to the same host and port, on the paths /video, /audio and
 * /control, and treats them as one connection. A single GuardedCallback wraps the caller's
 * listener and is shared by the three channel listeners. Each channel that opens sends its setup
 * packets and reports connected, and incoming frames are routed to the video, audio or control
 * handler according to the channel they came from. A close or error on any channel closes all
 * three. Outgoing data from send uses only the control channel.
 */
package com.draletro.adapter.websocket.impl;

import android.text.TextUtils;

import com.draletro.adapter.websocket.base.SocketConnection;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlPacket;
import com.draletro.core.datacenter.DataCenter;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;

class AvcConnection {

    private SocketConnection audioSocket;
    private SocketConnection videoSocket;
    private SocketConnection controlSocket;

    /**
     * Set at the end of connect and null before it; disconnect closes it so that later events are
     * not forwarded to the listener.
     */
    private GuardedCallback guardedListener;

    public AvcConnection(String address, int port, ConnectionListener listener) {
        audioSocket = new OkHttpSocket(buildUri(address, port, "/audio"));
        videoSocket = new OkHttpSocket(buildUri(address, port, "/video"));
        controlSocket = new OkHttpSocket(buildUri(address, port, "/control"));
        this.listener = listener;
    }

    private ConnectionListener listener;

    private static URI buildUri(String address, int port, String path) {
        URI uri = null;
        try {
            uri = new URI("wss", null, address, port, path, null, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public void connect() {
        VIULogger.water(3, "AVCConnection", "connect..");
        // A new guard is made on each connect, so its connected count starts at zero and a guard
        // closed by an earlier connection does not block this one.
        GuardedCallback guardedListener = new GuardedCallback(listener);
        videoSocket.connect(new ChannelListener(StreamType.Video, guardedListener));
        audioSocket.connect(new ChannelListener(StreamType.Audio, guardedListener));
        controlSocket.connect(new ChannelListener(StreamType.Control, guardedListener));
        // Reported after all three connects have been started.
        guardedListener.onConnecting();
        this.guardedListener = guardedListener;
    }

    private static byte[] buildAudioParams() {
        return ControlPacket.textPacket(DataCenter.getInstance().getStreamConfig().getAudioParams());
    }

    private static byte[] buildVideoParams() {
        return ControlPacket.textPacket(DataCenter.getInstance().getStreamConfig().getVideoParams());
    }

    private void closeAllSockets() {
        videoSocket.disconnect();
        audioSocket.disconnect();
        controlSocket.disconnect();
    }

    /**
     * Goes only to the control socket; OkHttpSocket drops the packet unless that socket is
     * connected.
     */
    public void send(byte[] data) {
        controlSocket.send(data);
    }

    public void disconnect() {
        closeAllSockets();
        // The sockets are closed first, then the guard; events the guard receives after that,
        // including onDisconnected, are not forwarded.
        if (guardedListener != null) {
            guardedListener.close();
        }
    }

    public void release() {

    }

    /**
     * Adapts one socket's callbacks to this connection, tagged with the channel it serves, and
     * passes them to the shared guard.
     */
    public class ChannelListener implements SocketConnection.SocketCallback {

        private StreamType streamType;
        private ConnectionListener listener;

        public ChannelListener(StreamType streamType, ConnectionListener listener) {
            this.streamType = streamType;
            this.listener = listener;
        }

        @Override
        public void onConnected() {
            onSocketConnected(AvcConnection.this, streamType, listener);
        }

        @Override
        public void onMessage(String message) {
            // Text frames are turned into bytes with the platform default charset and then follow
            // the same route as binary frames.
            onMessage(message.getBytes(Charset.defaultCharset()));
        }

        @Override
        public void onMessage(byte[] data) {
            onSocketData(AvcConnection.this, streamType, data, listener);
        }

        @Override
        public void onClosed() {
            VIULogger.water(3, "AVCConnection", "onClose.." + streamType.mimeType());
            // A close on any one channel tears down all three; the guard forwards
            // onDisconnected(1) only for the first channel that reports it.
            closeSockets(AvcConnection.this);
            listener.onDisconnected(1);
        }

        @Override
        public void onError(String error) {
            VIULogger.water(3, "AVCConnection", "onError.." + streamType.mimeType());
            closeSockets(AvcConnection.this);
            listener.onDisconnected(1);
        }

    }

    public static void closeSockets(AvcConnection connection) {
        connection.closeAllSockets();
    }

    public static void onSocketConnected(AvcConnection connection, StreamType streamType, ConnectionListener listener) {
        connection.handleConnected(streamType, listener);
    }

    public static void onSocketData(AvcConnection connection, StreamType streamType, byte[] data, ConnectionListener listener) {
        connection.dispatchData(streamType, data, listener);
    }

    private void handleConnected(StreamType streamType, ConnectionListener listener) {
        VIULogger.water(3, "AVCConnection", "onConnected," + streamType.mimeType());
        // Called when a channel opens. OkHttpSocket sets the socket state to Connected before this
        // callback, so these sends are not dropped.
        if (streamType == StreamType.Video) {
            videoSocket.send(buildVideoParams());
        } else if (streamType == StreamType.Audio) {
            audioSocket.send(buildAudioParams());
        } else if (streamType == StreamType.Control) {
            // The session key is sent only when the config holds a non-empty random key, and in
            // that case it goes before the user and system info.
            String randomKey = DataCenter.getInstance().getStreamConfig().getRandomKey();
            byte[] sessionKey = TextUtils.isEmpty(randomKey)
                    ? null
                    : ControlPacket.textPacket(randomKey);
            byte[] userInfo = ControlPacket.userInfo();
            byte[] sys_info = ControlPacket.sysInfo();
            if (sessionKey != null) {
                controlSocket.send(sessionKey);
            }
            controlSocket.send(userInfo);
            controlSocket.send(sys_info);
        }
        // Each channel reports 0 here; the guard passes it on only with the third report, when all
        // channels are open.
        listener.onConnected(0);
    }

    /**
     * Routing is by channel, not by the content of the data.
     */
    private void dispatchData(StreamType streamType, byte[] data, ConnectionListener listener) {
        if (streamType == StreamType.Video) {
            listener.onVideoData(data);
        } else if (streamType == StreamType.Control) {
            listener.onControlData(data);
        } else if (streamType == StreamType.Audio) {
            listener.onAudioData(data);
        }
    }

}
