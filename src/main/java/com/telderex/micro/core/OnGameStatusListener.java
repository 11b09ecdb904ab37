package com.telderex.micro.core;

import android.os.Bundle;

/**
 * The host's listener for every game status (MicroManager.setOnGameStatusListener).
 */
public interface OnGameStatusListener {
    void onGameStatus(int status, Bundle extras);
}
