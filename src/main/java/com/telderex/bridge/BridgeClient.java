/*
 * Binds to a bridge service in another package and exchanges byte packets with it over binder.
 * Once connected it registers invokeListener, stores the service and moves packets that
 * BridgeManager queued while unbound onto the manager's work thread. Incoming ACKs clear the
 * matching sentData entry and fire its ResultCallback; other packets are ACKed back and posted to
 * the work thread as BridgeMessage tasks. A disconnect unbinds and reconnects.
 */
package com.telderex.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralmevex.ls.bridge.BridgeInterface;
import com.ralmevex.ls.bridge.OnInvokeListener;
import com.telderex.micro.bootstrap.LoggerInitializer;
import com.telderex.micro.bootstrap.PacketParser;
import com.telderex.micro.message.BridgeMessage;
import com.telderex.micro.common.ResultCallback;
import com.telderex.micro.task.BridgeMessageTask;
import com.telderex.micro.task.PendingDataTask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BridgeClient {
    /**
     * Set before bindService is called so repeated connect calls bind only once; cleared when
     * binding fails or the service disconnects.
     */
    public volatile boolean bound = false;
    public Context context;
    /**
     * Null until onServiceConnected runs and again after a disconnect; sendData copies it to a
     * local so the null check and the call see the same value.
     */
    public BridgeInterface service;

    public interface BridgeCallback {
    }
    public BridgeCallback callback;

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            int level = LoggerInitializer.DEFAULT_LEVEL;
            BridgeInterface service = BridgeInterface.Stub.asInterface(binder);
            try {
                service.addListener(invokeListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            BridgeClient.this.service = service;
            if (callback != null) {
                // The callback must be a BridgeManager, since its queue, handler and maps are used
                // directly; any other BridgeCallback would make this cast throw.
                BridgeManager manager = (BridgeManager) callback;
                level = LoggerInitializer.DEFAULT_LEVEL;
                // Hand queued packets over to the work thread.
                synchronized (manager.pendingData) {
                    // Drains under the pendingData lock that BridgeManager.send also holds, so no
                    // packet is queued mid-drain and left behind; the return exits once the queue
                    // is empty.
                    while (true) {
                        byte[] pending = manager.pendingData.poll();
                        if (pending == null) {
                            return;
                        }
                        manager.workHandler.post(new PendingDataTask(manager, pending));
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            int level = LoggerInitializer.DEFAULT_LEVEL;
            bound = false;
            BridgeClient.this.service = null;
            // Clearing bound before connect lets it start a fresh binding instead of returning
            // early.
            context.unbindService(connection);
            connect();
        }
    };

    public OnInvokeListener invokeListener = new OnInvokeListener.Stub() {
        @Override
        public void onReceiveData(byte[] data) {
            if (callback != null) {
                BridgeManager manager = (BridgeManager) callback;
                // Hex dump of the incoming packet (unused).
                if (data != null) {
                    for (int i = 0; i < data.length; i++) {
                        String hex = Integer.toHexString(data[i] & 0xff) + " ";
                    }
                }
                int level = LoggerInitializer.DEFAULT_LEVEL;
                if (manager.started.get()) {
                    // The 12-byte header is a big-endian short type, short sequence and long id (2
                    // + 2 + 8 bytes); Arrays.copyOf pads a shorter packet with zeros.
                    ByteBuffer header = ByteBuffer.wrap(Arrays.copyOf(data, 12));
                    ByteOrder order = ByteOrder.BIG_ENDIAN;
                    header.order(order);
                    // Type 3 acknowledges a packet sent earlier.
                    if (header.getShort() == 3) {
                        ByteBuffer packet = ByteBuffer.wrap(data);
                        packet.order(order);
                        packet.getShort();
                        short seq = packet.getShort();
                        long id = packet.getLong();
                        // The key joins the hex sequence and hex id, e.g. seq 5 and id 255 give
                        // "5-ff"; a negative sequence is sign-extended, so -1 gives "ffffffff".
                        String key = Integer.toHexString(seq) + "-" + Long.toHexString(id);
                        // Only a key still in sentData fires its callback, so a repeated ACK for
                        // the same packet is ignored.
                        if (manager.sentData.get(key) != null) {
                            manager.sentData.remove(key);
                            ResultCallback resultCallback = manager.resultCallbacks.get(key);
                            if (resultCallback != null) {
                                resultCallback.onResult(true, key);
                                manager.resultCallbacks.remove(key);
                            }
                        }
                    } else {
                        BridgeClient client = manager.bridgeClient;
                        // The reply copies the sequence and id and sets the first two bytes to
                        // 0x00 0x03, the big-endian short 3, so the sender treats it as the ACK
                        // for this packet.
                        byte[] ack = Arrays.copyOf(data, 12);
                        ack[0] = (byte) 0;
                        ack[1] = (byte) 3;
                        client.sendData(ack);
                        String[] fields = PacketParser.splitPacket(data);
                        BridgeMessage message = new BridgeMessage(fields[0], fields[1]);
                        Handler handler = manager.workHandler;
                        if (handler != null) {
                            handler.post(new BridgeMessageTask(manager, message));
                        }
                    }
                }
            }
        }
    };

    public BridgeClient(Context context, BridgeCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void connect() {
        if (!bound) {
            bound = true;
            Intent intent = new Intent();
            intent.setAction("com.ralmevex.ls.bridge.BIND_CREATE");
            intent.setPackage("com.ralmevex.ls.bridge");
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT)) {
                bound = false;
                int level = LoggerInitializer.DEFAULT_LEVEL;
            }
        }
    }

    /**
     * Returns false when no service is connected or the remote call throws RemoteException;
     * otherwise returns the service's own result.
     */
    public boolean sendData(byte[] data) {
        boolean result = false;
        try {
            BridgeInterface service = this.service;
            if (service != null) {
                result = service.sendData(data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            e.getMessage();
            int level = LoggerInitializer.DEFAULT_LEVEL;
        }
        return result;
    }
}
