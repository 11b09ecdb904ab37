/*
 * Implements SocketConnection on an OkHttp WebSocket for one fixed URL. The request is built once.
 * Each connect opens a new WebSocket and makes it the current one, and the listener compares every
 * event's socket with the current one. A state field moves to Connecting on connect, to Connected
 * on open, and to Disconnect on close or failure. send writes only while the state is Connected.
 */
package com.draletro.adapter.websocket.impl;

import android.util.Log;

import com.draletro.adapter.websocket.base.SocketConnection;
import com.draletro.play.utils.SslHttpClient;

import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class OkHttpSocket implements SocketConnection {

    private final OkHttpClient httpClient;
    private final Request request;

    /**
     * Volatile because it is replaced on the caller's thread and read on OkHttp's listener threads
     * for the identity checks. Null until the first connect.
     */
    private volatile WebSocket webSocket;
    /**
     * Gates send and keeps onClosed from being reported twice for one socket.
     */
    private SocketState state = SocketState.Disconnect;

    /**
     * Always true here, so every Log line runs.
     */
    private boolean debugEnabled = true;

    public class OkHttpListener extends WebSocketListener {

        /**
         * Receives events only for the socket this listener was created with, and only while that
         * socket is current.
         */
        private SocketCallback callback;

        public OkHttpListener(SocketCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            if (debugEnabled) {
                Log.w("OkHttpSocket", "OkHttpSocket onOpen, response:" + response.code());
            }
            // The state becomes Connected before the callback runs, so packets the callback sends
            // at once pass the check in send.
            if (ws == getWebSocket()) {
                state = SocketState.Connected;
                if (callback != null) {
                    callback.onConnected();
                }
            }
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bs) {
            if (ws == getWebSocket()) {
                if (callback != null) {
                    // The ByteString is copied out to a byte array before it is handed on.
                    byte[] bytes = bs.toByteArray();
                    callback.onMessage(bytes);
                }
            }
        }

        @Override
        public void onMessage(WebSocket ws, String string) {
            if (ws == getWebSocket()) {
                if (callback != null) {
                    callback.onMessage(string);
                }
            }
        }

        @Override
        public void onClosing(WebSocket ws, int i, String s) {
            if (debugEnabled) {
                Log.d("OkHttpSocket", "OkHttpSocket onClosing code : " + i + ", reason: " + s + ", ws:" + ws);
            }
            if (ws == getWebSocket()) {
                // onClosing and onClosed can both arrive for the same socket; the state check lets
                // only the first of them report onClosed.
                if (state != SocketState.Disconnect) {
                    state = SocketState.Disconnect;
                    if (callback != null) {
                        callback.onClosed();
                    }
                }
            }
        }

        @Override
        public void onClosed(WebSocket ws, int i, String s) {
            if (debugEnabled) {
                Log.d("OkHttpSocket", "OkHttpSocket onClosed code : " + i + ", reason: " + s);
            }
            if (ws == getWebSocket()) {
                if (state != SocketState.Disconnect) {
                    state = SocketState.Disconnect;
                    if (callback != null) {
                        callback.onClosed();
                    }
                }
            }
        }

        /**
         * Builds a one-line text from the throwable message and, when a response exists, its HTTP
         * code and message; the callback receives this text.
         */
        @Override
        public void onFailure(WebSocket ws, Throwable throwable, Response response) {
            StringBuilder responseBuild = new StringBuilder();
            responseBuild.append("Throwable: [t = ");
            responseBuild.append(throwable.getMessage());
            responseBuild.append("]");
            if (response != null) {
                responseBuild.append(", response: [code = ");
                responseBuild.append(response.code());
                responseBuild.append(", msg = ");
                responseBuild.append(response.message());
                responseBuild.append("]");
            } else {
                responseBuild.append(", response is NULL");
            }
            String responseStr = responseBuild.toString();
            if (debugEnabled) {
                Log.d("OkHttpSocket", "OkHttpSocket onFailure throwable : " + throwable.getMessage() + ", response: " + responseStr);
            }
            if (ws == getWebSocket()) {
                // Unlike the close handlers, the error is reported without checking the state, and
                // the state is set to Disconnect after the callback.
                if (callback != null) {
                    callback.onError(responseStr);
                }
                state = SocketState.Disconnect;
            }
        }

    }

    private WebSocket getWebSocket() {
        return webSocket;
    }

    public OkHttpSocket(URI baseUri) {
        String url = baseUri.toString();
        SslHttpClient sh = SslHttpClient.getInstance();
        httpClient = sh.getTrustAllClient();
        // Built once and reused by every connect.
        request = new Request.Builder().get().url(url).build();
    }

    @Override
    public void connect(SocketCallback callback) {
        // Replaces the current socket and closes the previous one. The identity checks filter
        // out that socket's later events.
        WebSocket previous = webSocket;
        webSocket = httpClient.newWebSocket(request, new OkHttpListener(callback));
        if (previous != null) {
            previous.close(1000, "close..");
        }
        state = SocketState.Connecting;
        if (debugEnabled) {
            Log.w("OkHttpSocket", "OkHttpSocket connect.. ws:" + webSocket);
        }
    }

    @Override
    public void disconnect() {
        if (debugEnabled) {
            Log.w("OkHttpSocket", "URI:" + request.url() + ", ws:" + webSocket + ", OkHttpSocket disconnect.");
        }
        // Code 1000 is the WebSocket normal-closure code. The state is not changed here; the
        // listener's close or failure events update it.
        webSocket.close(1000, "close..");
    }

    @Override
    public void send(byte[] packet) {
        // Packets sent while connecting or after a close are dropped without notice.
        if (state == SocketState.Connected) {
            webSocket.send(ByteString.of(packet));
        }
    }

}
