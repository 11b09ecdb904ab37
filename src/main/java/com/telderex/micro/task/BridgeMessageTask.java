package com.telderex.micro.task;

import com.telderex.bridge.BridgeManager;
import com.telderex.micro.message.BridgeMessage;
import com.telderex.sdk.OnMessageListener;

/**
 * Runs on the bridge work thread and hands one incoming message to the manager's listener. With no
 * listener set, the message is dropped.
 */
public class BridgeMessageTask implements Runnable {
    public final BridgeManager manager;
    public final BridgeMessage message;

    public BridgeMessageTask(BridgeManager manager, BridgeMessage message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        OnMessageListener listener = manager.listener;
        if (listener != null) {
            listener.onMessage(message.key, message.value);
        }
    }
}
