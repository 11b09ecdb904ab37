package com.draletro.adapter.xrtc.base.signal;

import com.draletro.adapter.xrtc.base.util.Logger;
import com.draletro.play.utils.SslHttpClient;

import java.net.URI;

import d4.e_2;
import p3.a0_2;
import p3.c0_2;
import p3.e0_2;
import p3.i0_2;
import p3.j0_2;

/**
 * Web Socket impl by OkHttp
 */
public class OkHttpSocket implements SignalTransport {

    /**
     * Built once per instance and reused by every connect() call.
     */
    private final c0_2 request;
    private final a0_2 httpClient;

    private i0_2 webSocket;
    private SignalTransport.SignalListener listener;
    private ConnectionState state = ConnectionState.Disconnect;

    public OkHttpSocket(URI url) {
        String wss = url.toString();
        SslHttpClient wssClient = SslHttpClient.getInstance();
        httpClient = wssClient.getClient();
        request = new c0_2.a_2().c().o(wss).b();
    }

    @Override
    public void connect() {
        Logger.info("OkHttpSocket", "OkHttpSocket connect.. ");
        webSocket = httpClient.A(request, socketListener);

        // Stays Connecting until onOpen sets Connected; send() drops messages in the meantime.
        state = ConnectionState.Connecting;
    }

    @Override
    public void send(String msg) {
        // Messages sent while connecting or after close are dropped silently, not queued.
        if (state == ConnectionState.Connected) {
            webSocket.a(msg);
        }
    }

    @Override
    public void setListener(SignalTransport.SignalListener listener) {
        this.listener = listener;
    }

    @Override
    public void disconnect() {
        Logger.info("OkHttpSocket", "OkHttpSocket disconnect.");
        // Close code 1000 is the WebSocket normal-closure status.
        webSocket.f(1000, "close..");
    }

    private final j0_2 socketListener = new j0_2() {
        @Override
        public void onOpen(i0_2 host, e0_2 response) {
            Logger.info("OkHttpSocket", "OkHttpSocket onOpen, response:" + response.q());
            state = ConnectionState.Connected;
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onMessage(i0_2 webSocket, String message) {
            if (listener != null) {
                listener.onMessage(message);
            }
        }

        @Override
        public void onMessage(i0_2 webSocket, e_2 bytes) {
            // Binary frames reach the listener through the same text callback as text frames.
            String text = bytes.toString();
            if (listener != null) {
                listener.onMessage(text);
            }
        }

        @Override
        public void onClosing(i0_2 webSocket, int code, String reason) {
            Logger.debug("OkHttpSocket", "OkHttpSocket onClosing code : " + code + ", reason: " + reason);
            // Both onClosing and onClosed can arrive for one socket; whichever runs first flips
            // the state, so listener.onClosed fires once.
            if (state != ConnectionState.Disconnect) {
                state = ConnectionState.Disconnect;
                if (listener != null) {
                    listener.onClosed();
                }
            }
        }

        @Override
        public void onClosed(i0_2 webSocket, int code, String reason) {
            Logger.debug("OkHttpSocket", "OkHttpSocket onClosed code : " + code + ", reason: " + reason);
            if (state != ConnectionState.Disconnect) {
                state = ConnectionState.Disconnect;
                if (listener != null) {
                    listener.onClosed();
                }
            }
        }

        @Override
        public void onFailure(i0_2 webSocket, Throwable t, e0_2 response) {
            StringBuilder builder = new StringBuilder();
            builder.append("Throwable: [t = ").append(t.getMessage()).append("]");
            if (response != null) {
                builder.append(", response: [code = ").append(response.q())
                        .append(", msg = ").append(response.I()).append("]");
            } else {
                builder.append(", response is NULL");
            }
            String errorMsg = builder.toString();
            Logger.debug("OkHttpSocket", "OkHttpSocket onFailure throwable : " + t.getMessage() + ", response: " + errorMsg);
            if (listener != null) {
                listener.onFailure(errorMsg);
            }
            // Set after notifying, so a later onClosing or onClosed on this socket does not also
            // report onClosed.
            state = ConnectionState.Disconnect;
        }
    };
}
