/*
 * Wraps an OkHttp WebSocket as a SignalTransport. The constructor builds one GET request for the
 * given URI on the client from SslHttpClient, and connect opens the socket with the inner
 * listener. That listener keeps a connection state and forwards open, text, binary, close and
 * failure events to the registered SignalListener. The state gates send, and it also stops a close
 * from being reported twice. Call setListener before connect so the open event is not missed, and
 * call disconnect only after connect, since it uses the socket that connect creates.
 */
package com.draletro.adapter.xrtc.base.signal;

import com.draletro.adapter.websocket.base.SocketConnection.SocketState;
import com.draletro.adapter.xrtc.base.util.Logger;
import com.draletro.play.utils.SslHttpClient;

import java.net.URI;

import okio.ByteString;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Web Socket impl by OkHttp
 */
public class OkHttpSocket implements SignalTransport {

    /**
     * Built once from the URI and reused by every connect call on this instance.
     */
    private final Request request;
    private final OkHttpClient httpClient;

    /**
     * Null until connect runs; disconnect dereferences it directly.
     */
    private WebSocket webSocket;
    private SignalTransport.SignalListener listener;
    /**
     * Starts as Disconnect; send writes only while it is Connected, so messages sent before onOpen
     * or after a close are dropped silently.
     */
    private SocketState state = SocketState.Disconnect;

    public OkHttpSocket(URI url) {
        String wss = url.toString();
        SslHttpClient wssClient = SslHttpClient.getInstance();
        httpClient = wssClient.getClient();
        request = new Request.Builder().get().url(wss).build();
    }

    @Override
    public void connect() {
        Logger.info("OkHttpSocket", "OkHttpSocket connect.. ");
        // Set before the socket opens, so an onOpen on the network thread is not overwritten. It
        // stays Connecting until onOpen sets Connected; send() drops messages in the meantime.
        state = SocketState.Connecting;
        webSocket = httpClient.newWebSocket(request, socketListener);
    }

    @Override
    public void send(String msg) {
        if (state == SocketState.Connected) {
            webSocket.send(msg);
        }
    }

    @Override
    public void setListener(SignalTransport.SignalListener listener) {
        this.listener = listener;
    }

    @Override
    public void disconnect() {
        Logger.info("OkHttpSocket", "OkHttpSocket disconnect.");
        // Code 1000 is the WebSocket normal-closure code; this starts the closing handshake, so
        // onClosing and onClosed arrive later on the socket's thread.
        webSocket.close(1000, "close..");
    }

    private final WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket host, Response response) {
            Logger.info("OkHttpSocket", "OkHttpSocket onOpen, response:" + response.code());
            state = SocketState.Connected;
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String message) {
            if (listener != null) {
                listener.onMessage(message);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames are decoded as UTF-8 and delivered through the same text callback, so
            // the listener sees only one message type.
            String text = bytes.utf8();
            if (listener != null) {
                listener.onMessage(text);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Logger.debug("OkHttpSocket", "OkHttpSocket onClosing code : " + code + ", reason: " + reason);
            // onClosing and onClosed can both fire for one close; whichever comes first flips the
            // state and notifies, and the second finds Disconnect and stays silent, so
            // listener.onClosed runs once per connection.
            if (state != SocketState.Disconnect) {
                state = SocketState.Disconnect;
                if (listener != null) {
                    listener.onClosed();
                }
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Logger.debug("OkHttpSocket", "OkHttpSocket onClosed code : " + code + ", reason: " + reason);
            if (state != SocketState.Disconnect) {
                state = SocketState.Disconnect;
                if (listener != null) {
                    listener.onClosed();
                }
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            StringBuilder builder = new StringBuilder();
            // getMessage may return null, which is appended as the text "null".
            builder.append("Throwable: [t = ").append(t.getMessage()).append("]");
            if (response != null) {
                builder.append(", response: [code = ").append(response.code())
                        .append(", msg = ").append(response.message()).append("]");
            } else {
                builder.append(", response is NULL");
            }
            String errorMsg = builder.toString();
            Logger.debug("OkHttpSocket", "OkHttpSocket onFailure throwable : " + t.getMessage() + ", response: " + errorMsg);
            if (listener != null) {
                listener.onFailure(errorMsg);
            }
            // Set only after the listener has been told, so any later close event for this socket
            // finds Disconnect and does not also report onClosed.
            state = SocketState.Disconnect;
        }
    };
}
