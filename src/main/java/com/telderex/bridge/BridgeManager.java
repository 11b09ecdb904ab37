/*
 * Owns the packet side of the bridge: start creates and connects a BridgeClient and a
 * HandlerThread-backed work handler. send encodes JSON into packets, tracks each by key until it
 * is acknowledged, and either queues it or posts it to the work thread.
 */
package com.telderex.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.telderex.micro.bootstrap.PacketParser;
import com.telderex.micro.common.ResultCallback;
import com.telderex.micro.task.PendingDataTask;
import com.telderex.sdk.OnMessageListener;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class BridgeManager implements BridgeClient.BridgeCallback {
    public com.telderex.micro.common.BridgeEncoder client = new com.telderex.micro.common.BridgeEncoder();
    public BridgeClient bridgeClient;
    public Context context;
    /**
     * start uses compareAndSet so the client and thread are created only on the first call;
     * BridgeClient drops incoming packets while this is false.
     */
    public AtomicBoolean started = new AtomicBoolean(false);
    /**
     * ArrayDeque is not thread-safe, so every access is inside synchronized (pendingData).
     */
    public final ArrayDeque<byte[]> pendingData = new ArrayDeque<>();
    /**
     * Holds packets awaiting an ACK, keyed like the callbacks; BridgeClient removes the entry when
     * the ACK arrives.
     */
    public final Map<String, byte[]> sentData = new ConcurrentHashMap<>();
    public final Map<String, ResultCallback> resultCallbacks = new ConcurrentHashMap<>();

    public Handler workHandler;
    /** Gets each incoming message on the work thread (see BridgeMessageTask). */
    public volatile OnMessageListener listener;


    public BridgeManager(Context context) {
        this.context = context;
    }

    public void start() {
        if (started.compareAndSet(false, true)) {
            bridgeClient = new BridgeClient(context, this);
            bridgeClient.connect();

            if (workHandler == null) {
                HandlerThread thread = new HandlerThread("message");
                thread.start();
                workHandler = new Handler(thread.getLooper());
            }
        }
    }

    /**
     * Sends json as one packet. callback hears onResult(true, key) when the other side ACKs it.
     * Until the service is bound, the packet waits in pendingData.
     */
    public void send(String json, ResultCallback callback) {
        byte[] packet = client.encode(json);
        String key = PacketParser.splitPacket(packet)[0];
        // A second send with the same key replaces the earlier packet and, if a callback is given,
        // its callback.
        sentData.put(key, packet);
        if (callback != null) {
            resultCallbacks.put(key, callback);
        }
        synchronized (pendingData) {
            // The packet is queued while the service or the work thread is missing; the queue is
            // drained when the service connects.
            if (bridgeClient == null || bridgeClient.service == null || workHandler == null) {
                pendingData.add(packet);
            } else {
                workHandler.post(new PendingDataTask(this, packet));
            }
        }
    }
}
