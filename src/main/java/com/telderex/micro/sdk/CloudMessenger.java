package com.telderex.micro.sdk;

import android.content.Context;

import com.telderex.bridge.BridgeManager;
import com.telderex.holder.BridgeHolder;
import com.telderex.sdk.OnMessageListener;
import com.telderex.sdk.SendListener;
import com.telderex.sdk.YiKeMessenger;

/**
 * Messenger used when the app runs in the cloud: messages go through the bridge service
 * (BridgeHolder → BridgeManager → BridgeClient) as packets with a 12-byte header, and incoming
 * ones reach the listener as (key, json).
 */
public class CloudMessenger implements YiKeMessenger {

    private volatile BridgeManager bridge;

    @Override
    public void init(Context context, OnMessageListener listener) {
        synchronized (BridgeHolder.class) {
            if (BridgeHolder.instance == null) {
                BridgeHolder.instance = new BridgeHolder(context);
            }
        }
        BridgeManager manager = BridgeHolder.instance.bridge;
        manager.listener = listener;
        manager.start();
        bridge = manager;
    }

    /**
     * The listener hears onResult(true, key) once the other side acknowledges the packet. Before
     * init or after release the message is dropped, as MicroMessenger does.
     */
    @Override
    public void sendMessage(String message, SendListener listener) {
        BridgeManager manager = bridge;
        if (manager == null) {
            return;
        }
        manager.send(message, listener == null ? null : listener::onResult);
    }

    /** Stops delivery to the listener; the bridge itself stays bound for a later init. */
    @Override
    public void release() {
        BridgeManager manager = bridge;
        bridge = null;
        if (manager != null) {
            manager.listener = null;
        }
    }
}
