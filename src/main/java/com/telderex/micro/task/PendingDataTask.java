package com.telderex.micro.task;

import com.telderex.bridge.BridgeManager;

/**
 * Runs on the bridge work thread and sends one packet. A packet the service does not take goes
 * back into pendingData and is sent again once the bridge is bound anew.
 */
public class PendingDataTask implements Runnable {
    public final BridgeManager manager;
    public final byte[] data;

    public PendingDataTask(BridgeManager manager, byte[] data) {
        this.manager = manager;
        this.data = data;
    }

    @Override
    public void run() {
        if (!manager.bridgeClient.sendData(data)) {
            synchronized (manager.pendingData) {
                manager.pendingData.add(data);
            }
        }
    }
}
