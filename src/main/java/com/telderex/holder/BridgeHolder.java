/*
 * Holds one BridgeManager built on the application context, with a static volatile instance slot
 * for shared access.
 */
package com.telderex.holder;

import android.content.Context;

import com.telderex.bridge.BridgeManager;

public class BridgeHolder {
    public BridgeManager bridge;
    public static volatile BridgeHolder instance;

    public BridgeHolder(Context context) {
        bridge = new BridgeManager(context.getApplicationContext());
    }
}
