package com.ralmevex.ls.bridge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * STAND-IN, not the real thing: the bridge service belongs to another app (package
 * com.ralmevex.ls.bridge) that runs beside the game in the cloud and relays packets to the player.
 * This plain replacement keeps the packets the app sends in {@link #sent} and hands packets from
 * the other side to the registered listeners through {@link #deliver}.
 */
public class BridgeService extends Service {

    /** Packets handed over by the app through sendData, oldest first. */
    public final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
    public final List<OnInvokeListener> listeners = new CopyOnWriteArrayList<>();

    private final BridgeInterface.Stub binder = new BridgeInterface.Stub() {
        @Override
        public void addListener(OnInvokeListener listener) {
            listeners.add(listener);
        }

        @Override
        public boolean sendData(byte[] data) {
            return sent.offer(data);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Passes a packet from the other side to every listener. */
    public void deliver(byte[] data) throws RemoteException {
        for (OnInvokeListener listener : listeners) {
            listener.onReceiveData(data);
        }
    }
}
