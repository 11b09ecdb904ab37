/*
 * Measures round-trip time over a WebSocket to one AreaNode and reports each result through
 * PingCallback. start creates a HandlerThread and a ReconnectScheduler, then submits connectTask
 * to ThreadPool. On the first open the ping loop begins: every pingIntervalMs the work thread
 * sends the current wall time as text, and onMessage subtracts the echoed value from the current
 * time. Closes and errors go to the scheduler, which later calls reconnectIfNetworkAvailable to
 * drop the client and connect again. stop ends the loop, shuts the scheduler and work thread, and
 * closes with code 1013, which onClose treats as deliberate.
 */
package com.draletro.play.areaping_socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.play.areaping.AreaNode;
import com.draletro.play.utils.NetworkUtils;
import com.draletro.play.utils.ThreadPool;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.exceptions.WebsocketNotConnectedException;

import java.net.URI;
import java.util.Collections;

public class WebSocketPing implements Handler.Callback {

    /**
     * Volatile because the socket thread writes it while the work thread reads it in the ping
     * loop.
     */
    private volatile boolean connected;
    /**
     * Set on the first open and cleared by stop, so reopening after a reconnect does not start a
     * second ping loop.
     */
    private boolean opened;
    public AreaNode node;

    private String url;
    /**
     * A round trip longer than this many milliseconds is reported as a timeout.
     */
    private int timeoutMs = 200;
    private int pingIntervalMs = 100;
    private Handler workHandler;
    private WebSocketClient socketClient;
    /**
     * Guards sending against closeSocketByCode replacing socketClient; the object monitor
     * separately guards connect and clearConnection.
     */
    private final Object lock = new Object();
    private String pingId;
    private ReconnectScheduler reconnectScheduler;
    private PingCallback callback;

    public interface PingCallback {
        void onPingSuccess(String tag, long timeToken);

        void onPingTimeout(String tag, long timeToken, long timeOut);

        void onPingError(String tag, String msg);
    }

    public WebSocketPing(AreaNode node, String pingId) {
        this.node = node;
        this.pingId = pingId;
    }

    public String getLogTag() {
        return "IPRTTSocketPing" + "_" + pingId;
    }

    public void setPingIntervalMs(int pingIntervalMs) {
        this.pingIntervalMs = pingIntervalMs;
    }

    public void setCallback(PingCallback callback) {
        this.callback = callback;
    }

    private void startWorkThread() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread(toString());
            thread.start();
            workHandler = new Handler(thread.getLooper(), this);
        }
    }

    private void stopWorkThread() {
        if (workHandler != null) {
            workHandler.getLooper().quitSafely();
            workHandler = null;
        }
    }

    private void sendPingMessage() {
        synchronized (lock) {
            long currentTime = System.currentTimeMillis();
            try {
                if (socketClient != null) {
                    // The payload is the send time in wall-clock milliseconds, which onMessage
                    // parses back from the reply.
                    socketClient.send(String.valueOf(currentTime));
                }
            } catch (WebsocketNotConnectedException e) {
                VIULogger.water(3, "IPRTTSocketPingFactory", "IPRTTSocketPing WebsocketNotConnectedException: " + e);
            }
        }

    }

    private synchronized boolean connect() {
        try {
            if (node == null) {
                log("mIPNode null ,return");
                return false;
            }
            // The URL is rebuilt on each connect, so a changed flow id is picked up.
            this.url = PingUrls.socketUrlOf(node);
            if (TextUtils.isEmpty(url)) {
                log("socket url null ,return");
                return false;
            }
            VIULogger.water(9, getLogTag(), "start connect");
            // Connecting runs on the pool; true is returned whenever the node and URL are present,
            // even if submitting throws.
            ThreadPool.getInstance().execute(connectTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void sendPingAndSchedule() {
        sendPingMessage();
        if (workHandler != null) {
            // Message 2 is the ping tick that handleMessage repeats.
            workHandler.sendEmptyMessageDelayed(2, pingIntervalMs);
        }

    }

    private synchronized void reconnectIfNetworkAvailable() {
        // With no network this attempt is dropped; the scheduler stays registered for network
        // changes, and a later change schedules it again.
        if (!NetworkUtils.isAvailable()) {
            VIULogger.water(9, getLogTag(), "start reconnect fail, network not avaliable");
            return;
        }
        // connectTask only builds a client when socketClient is null, so the old client has to be
        // cleared first.
        clearConnection();
        connect();
    }

    private Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            // Skips when a client already exists, so repeated connect calls do not open a second
            // socket.
            if (socketClient == null) {
                VIULogger.water(9, getLogTag(), "startConnect " + "mURL" + url + ", flowID = " + DataCenter.getInstance().getInfo().getFlowId());
                try {
                    socketClient = new WebSocketClient(
                            new URI(url),
                            new Draft_6455(Collections.emptyList()),
                            null,
                            NetworkApi.CONNECT_TIMEOUT) {
                        @Override
                        public void onOpen(ServerHandshake handshakedata) {
                            connected = true;
                            log("---WebSocketClient onOpen" + " status = " + handshakedata.getHttpStatus() + ", message = " + handshakedata.getHttpStatusMessage());
                            VIULogger.water(9, getLogTag(), "onOpen ping: " + url);
                            // Only the first open starts the loop; later opens after a reconnect
                            // reuse the loop that is already running.
                            if (!opened) {
                                sendPingAndSchedule();
                                opened = true;
                            }
                            if (reconnectScheduler != null) {
                                // Stops listening for network changes and reports a reconnect
                                // success if any retries were made.
                                reconnectScheduler.onNetworkConnected();
                            }
                        }

                        @Override
                        public void onMessage(String message) {
                            // The reply is expected to be the number that was sent, and a
                            // non-numeric message makes parseLong throw. Example: a ping sent at
                            // 1000 and handled at 1150 gives 150, a success under the 200 ms
                            // timeout; handled at 1250 it gives 250, a timeout.
                            long pongTime = Long.parseLong(message);
                            long timeToken = System.currentTimeMillis() - pongTime;

                            if (timeToken > timeoutMs) {
                                if (callback != null) {
                                    callback.onPingTimeout("IPRTTSocketPing", timeToken, timeoutMs);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onPingSuccess("IPRTTSocketPing", timeToken);
                                }
                            }
                        }

                        @Override
                        public void onClose(int code, String s, boolean remote) {
                            VIULogger.water(9, getLogTag(), "---WebSocketClient onClose code = " + code + ", reason = " + s + ", remote = " + remote + ", flowID = " + DataCenter.getInstance().getInfo().getFlowId());
                            connected = false;
                            // 1013 is the code clearConnection and closeSocketByCode close with,
                            // so deliberate closes do not schedule a reconnect.
                            if (code == 1013) {
                                VIULogger.water(9, getLogTag(), "close by code,ignore close event");
                                return;
                            }
                            if (reconnectScheduler != null) {
                                reconnectScheduler.onNetworkClosed(code);
                            }
                        }

                        @Override
                        public void onError(Exception ex) {
                            VIULogger.water(9, getLogTag(), "---WebSocketClient onOpen onError = " + ex.getMessage());
                            connected = false;
                            if (reconnectScheduler != null) {
                                reconnectScheduler.onNetworkConnectFail();
                            }
                        }
                    };
                    // WebSocketClient.connect returns at once and opens the socket on the client's
                    // own thread, where the callbacks above run.
                    socketClient.connect();
                } catch (Exception e) {
                    VIULogger.water(6, getLogTag(), "connect Exception， " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    };

    public AreaNode getNode() {
        return node;
    }

    public void start() {
        log("onStart..");
        startWorkThread();
        if (workHandler != null) {
            workHandler.sendEmptyMessage(1);
        }
        // A new scheduler is made on each start, since stop shuts down the previous scheduler's
        // thread.
        reconnectScheduler = new ReconnectScheduler(pingId) {
            @Override
            public void reconnect() {
                reconnectIfNetworkAvailable();
            }

            @Override
            public void onNetworkRecovered() {
                // An open socket needs nothing; otherwise the backoff, just reset by the network
                // event, starts a new wait.
                if (socketClient != null && socketClient.isOpen()) {
                    VIULogger.water(9, getLogTag(), "current opening , no need reconnect");
                    return;
                }
                VIULogger.water(9, getLogTag(), "start reconnect FromNetWorkChange");
                if (reconnectScheduler != null) {
                    reconnectScheduler.rescheduleReconnect();
                }

            }
        };
        connect();
    }

    public synchronized void clearConnection() {
        if (socketClient == null) {
            return;
        }
        VIULogger.water(5, getLogTag(), "API-> clear connection");
        if (socketClient != null) {
            // Closing with 1013 makes onClose return before it notifies the scheduler.
            socketClient.close(1013, "close by code");
            socketClient = null;
        }
    }

    private synchronized void closeSocketByCode() {
        synchronized (lock) {
            if (socketClient != null) {
                socketClient.close(1013, "close by code");
                socketClient = null;
            }
        }
    }

    public synchronized void stop() {
        log("onStop..");
        // Reset so that the next start begins the loop again when the socket opens.
        opened = false;
        if (workHandler != null) {
            // Drops the queued tick, then posts message 3 so the work thread quits itself after
            // the messages already due.
            workHandler.removeMessages(2);
            workHandler.sendEmptyMessage(3);
        }
        if (reconnectScheduler != null) {
            // ReconnectScheduler.start quits the scheduler's thread and unregisters it, so no
            // reconnect follows this stop.
            reconnectScheduler.start();
        }
        clearConnection();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            log("handleMessage init");
        } else if (msg.what == 2) {
            log("start send ping message");
            long startTime = SystemClock.elapsedRealtime();
            // While disconnected, each tick reports an error instead of sending, so callbacks keep
            // getting a result at every interval.
            if (!connected) {
                if (callback != null) {
                    callback.onPingError(getLogTag(), "socket close , ping failed");
                }
            } else {
                sendPingMessage();
            }
            long endTime = SystemClock.elapsedRealtime();
            if (workHandler != null) {
                // Subtracts the time this tick took: with a 100 ms interval and 30 ms spent, the
                // next tick comes after 70 ms. Handler treats a negative delay as zero.
                workHandler.sendEmptyMessageDelayed(2, pingIntervalMs - (endTime - startTime));
            }
        } else if (msg.what == 3) {
            // Runs on the work thread; quitSafely lets messages already due finish, and then any
            // client still set is closed.
            stopWorkThread();
            closeSocketByCode();
        }
        return true;
    }

    private void log(String msg) {
        VIULogger.water(3, getLogTag(), msg);
    }
}
