package com.draletro.core.network;

import com.google.protobuf.nano.MessageNano;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.eventsystem.EventManager;
import com.draletro.core.eventsystem.TokenInvalidEvent;
import com.draletro.core.eventsystem.WebsocketOpenedEvent;
import com.draletro.core.helper.ProxyCreator;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.network.api.RequestContext;
import com.draletro.core.network.api.RequestIds;
import com.draletro.core.network.api.RequestInfo;
import com.draletro.core.network.logic.helper.MessageParser;
import com.draletro.core.network.logic.helper.RequestManager;
import com.telderex.micro.proto.ByteBlob;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ACC channel: a websocket of binary ByteBlob frames. A request is kept by the request
 * manager until its reply (cmd+1, matched by request id) or its final timeout, and is sent again
 * when the socket opens. Frames that answer no request go to the registered listeners. Everything
 * received is handled on the core thread (TimeoutManager), one frame at a time.
 */
public class NetworkManager {
    private static final String TAG = "NetworkManager";
    /** The close code with which the ACC server turns away a session whose token is no longer valid. */
    public static final int CLOSE_TOKEN_INVALID = 4001;
    private static final NetworkManager instance = new NetworkManager();

    private final List<NetworkMessages.Listener> listeners = new CopyOnWriteArrayList<>();
    private final MessageParser parser = new MessageParser();
    private final RequestManager requests = new RequestManager(NetworkApi.ChannelType.ACC) {
        @Override
        public void sendRequest(RequestInfo request) {
            WebSocketClient s = socket;
            if (connected && s != null) {
                s.send(request.data);
            }
        }
    };
    private volatile WebSocketClient socket;
    private volatile boolean connected;

    public static NetworkManager getInstance() {
        return instance;
    }

    /** Opens the channel to url (ws://host:port/path), closing any earlier one. */
    public synchronized void connect(NetworkApi.ChannelType channel, String url) {
        disconnect(channel);
        VIULogger.water(4, TAG, "connect " + channel + " " + url);
        WebSocketClient client = new WebSocketClient(URI.create(url), new Draft_6455(), null, 5000) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                TimeoutManager.getInstance().execute(() -> onOpened(this));
            }

            @Override
            public void onMessage(String message) {
                VIULogger.water(6, TAG, "text frame ignored");
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                TimeoutManager.getInstance().execute(() -> onFrame(this, data));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                TimeoutManager.getInstance().execute(() -> onClosed(this, code, reason));
            }

            @Override
            public void onError(Exception ex) {
                VIULogger.water(6, TAG, "socket error: " + ex);
            }
        };
        socket = client;
        requests.scheduleTimeoutCheck();
        client.connect();
    }

    public synchronized void disconnect(NetworkApi.ChannelType channel) {
        WebSocketClient s = socket;
        socket = null;
        connected = false;
        DataCenter.getInstance().getStreamState().setWebSocketConnected(false);
        requests.destroy();
        if (s != null) {
            s.close();
        }
    }

    public boolean isConnected(NetworkApi.ChannelType channel) {
        return connected;
    }

    public void register(NetworkApi.ChannelType channel, NetworkMessages.Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Removes a listener, or drops the pending requests of a callback so its replies are ignored. */
    public void unregister(NetworkApi.ChannelType channel, Object listener) {
        listeners.remove(listener);
        if (listener instanceof NetClient.ResponseListener) {
            requests.removeByListener((NetClient.ResponseListener) listener);
        }
    }

    public void sendRequest(String reqId, int cmd, byte[] data, NetworkMessages.Callback callback) {
        sendRequestWithFlag(reqId, cmd, data, callback, 0);
    }

    /** With flag SEND_OPTION the request goes out once and is not resent before its timeout. */
    public void sendRequestWithFlag(String reqId, int cmd, byte[] data, NetworkMessages.Callback callback, int flag) {
        RequestInfo request = new RequestInfo(reqId, cmd, data, callback, NetworkApi.REQUEST_TIMEOUT);
        request.canResend = flag != NetworkApi.SEND_OPTION;
        requests.addRequest(request);
        requests.sendRequest(request);
    }

    private void onOpened(WebSocketClient client) {
        if (client != socket) {
            return;
        }
        connected = true;
        DataCenter.getInstance().getStreamState().setWebSocketConnected(true);
        VIULogger.water(4, TAG, "ACC opened, send hello");
        // the hello goes out first, then the requests that waited for the socket
        String helloId = RequestIds.nextId();
        ByteBlob hello = ProxyCreator.createHelloRequest(helloId);
        RequestInfo request = new RequestInfo(helloId, hello.first, MessageNano.toByteArray(hello), new NetworkMessages.Callback() {
            @Override
            public void onSuccess(int msgId, Object obj, RequestContext context) {
                VIULogger.water(4, TAG, "hello answered");
            }

            @Override
            public void onTimeout(RequestContext context) {
                VIULogger.water(6, TAG, "hello timeout");
            }
        }, NetworkApi.REQUEST_TIMEOUT);
        requests.sendRequest(request);
        requests.resendAll();
        requests.addRequest(request);
        EventManager.getInstance().post(new WebsocketOpenedEvent());
    }

    private void onFrame(WebSocketClient client, byte[] data) {
        if (client != socket) {
            return;
        }
        MessageParser.ParseResult result = parser.parse(data);
        if (result == null) {
            return;
        }
        // A reply whose ErrorInfo carries a code is the server turning the request down.
        if (result.errorCode != 0) {
            AppReporter.getInstance().report(ReportCode.getEnum(result.errorCode, 2007, true, result.errorMessage),
                    "ACC cmd " + result.cmdId + " refused, code " + result.errorCode);
        }
        if (!requests.dispatchResponse(result)) {
            for (NetworkMessages.Listener l : listeners) {
                l.onMessage(NetworkApi.ChannelType.ACC, result.cmdId, result.requestId, result.payload);
            }
        }
    }

    private void onClosed(WebSocketClient client, int code, String reason) {
        if (client != socket) {
            return;
        }
        VIULogger.water(5, TAG, "ACC closed " + code + " " + reason);
        connected = false;
        DataCenter.getInstance().getStreamState().setWebSocketConnected(false);
        if (code == CLOSE_TOKEN_INVALID) {
            EventManager.getInstance().post(new TokenInvalidEvent());
        }
    }
}
