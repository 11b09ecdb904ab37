package com.telderex.micro.core;

import android.os.Bundle;

/**
 * Passes the game statuses of the screens on to the host's OnGameStatusListener, if one is set.
 */
public class MicroEventDispatcher {
    private static final MicroEventDispatcher INSTANCE = new MicroEventDispatcher();

    private volatile OnGameStatusListener listener;

    public static MicroEventDispatcher instance() {
        return INSTANCE;
    }

    public void setOnGameStatusListener(OnGameStatusListener listener) {
        this.listener = listener;
    }

    public void dispatchGameStatus(int status, Bundle extras) {
        OnGameStatusListener current = listener;
        if (current != null) {
            current.onGameStatus(status, extras);
        }
    }
}
